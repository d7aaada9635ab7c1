/*
 * Draws a button's label as a centred Compose column. The main text is always shown in the passed
 * TextStyle, and a subtitle appears beneath it only when showSubtitle is true. Callers call an
 * instance like a composable function from inside a Row, handing over the row's scope. The
 * subtitle's font size, spacing and line height all go through scaledSp with the held context.
 */
package app.endplayer

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.contentlabel.scaledSp
import com.alrarix.clarovideo_atv.R

/**
 * Every display value is fixed at construction, so changing the label or subtitle needs a new
 * instance.
 */
class ButtonContent(
    private val text: String,
    private val icon: TextStyle,
    private val showSubtitle: Boolean,
    private val context: Context,
    private val subtitle: String
) {

    @Composable
    operator fun invoke(scope: RowScope) {

        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = text,
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(R.color.text_white),
                style = icon
            )

            // Without the flag the column holds only the main text, which Arrangement.Center keeps
            // vertically centred on its own.
            if (showSubtitle) {
                Text(
                    text = subtitle,
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(R.color.text_white),
                    fontSize = scaledSp(25, context),
                    fontWeight = FontWeight.Normal,
                    letterSpacing = scaledSp(-0.78, context),
                    textAlign = TextAlign.Center,
                    lineHeight = scaledSp(25, context)
                )
            }
        }
    }

}
