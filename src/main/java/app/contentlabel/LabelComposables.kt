package app.contentlabel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import app.webview.fromHtml
import com.alrarix.clarovideo_atv.R

/**
 * Compose counterparts of the poster labels that ContentLabels adds to views.
 */
object LabelComposables {

    /**
     * The poster title strip of ContentLabels.addPosterTitle: the HTML title on one line, cut with
     * an ellipsis, over a translucent black strip at the bottom of a width by height area (design
     * pixels).
     */
    @Composable
    fun Title(title: String, width: Float, height: Float) {
        val context = LocalContext.current
        Box(
            modifier = Modifier
                .width(scaledDp(width, context))
                .height(scaledDp(height, context)),
            contentAlignment = Alignment.BottomStart
        ) {
            Text(
                text = fromHtml(title),
                modifier = Modifier
                    .fillMaxWidth()
                    // The fill of drawable/background_poster_title.
                    .background(Color(0x99000000))
                    .padding(scaledDp(12, context)),
                color = colorResource(R.color.text_white),
                fontSize = scaledSp(28, context),
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
