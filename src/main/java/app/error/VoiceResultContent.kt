/*
 * Draws a voice result panel as a fixed-width, vertically scrollable column on the default
 * background. It shows an optional title, an optional subtitle and up to two focusable text
 * buttons. Each element is drawn only when its string is non-empty, so a caller hides a part by
 * passing an empty string. Every size goes through scaledDp or scaledSp with the given context.
 * Every text uses the Roboto family from robotoFontFamily.
 */
package app.error

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import font.AppFont
import font.AppFontWeight
import com.alrarix.clarovideo_atv.R

// Roboto family built from the bundled font resources, one entry per weight
private fun robotoFontFamily(): FontFamily =
    FontFamily(
        listOf(
            AppFont(R.font.roboto_thin, AppFontWeight.THIN),
            AppFont(R.font.roboto_regular, AppFontWeight.NORMAL),
            AppFont(R.font.roboto_medium, AppFontWeight.MEDIUM),
            AppFont(R.font.roboto_bold, AppFontWeight.BOLD)
        ).map { Font(it.resId, it.weight.fontWeight, it.style.fontStyle) }
    )

/**
 * The context is used only to scale the numeric design sizes. onDescriptionClick and onFooterClick
 * are handed to their matching buttons.
 */
@Composable
fun VoiceResultContent(
    context: Context,
    title: String,
    subtitle: String,
    description: String,
    onDescriptionClick: () -> Unit,
    footer: String,
    onFooterClick: () -> Unit
) {
    // The column uses End alignment, so the narrower title, subtitle box and button column sit
    // against its end edge. verticalScroll lets content that is taller than the screen scroll. The
    // background modifier comes before padding, so the padded area is coloured too.
    Column(
        modifier = Modifier
            .width(scaledDp(554.67, context))
            .verticalScroll(rememberScrollState())
            .background(colorResource(R.color.default_background))
            .padding(vertical = scaledDp(35, context)),
        horizontalAlignment = Alignment.End
    ) {

        if (title.isNotEmpty()) {
            // At 422.4 wide inside the 554.67 panel, the end-aligned title leaves a gap of about
            // 132 on its start side. Its text is centred within its own width.
            Text(
                title, fontFamily = robotoFontFamily(),
                fontSize = scaledSp(44.8, context),
                lineHeight = scaledSp(53, context),
                textAlign = TextAlign.Center,
                modifier = Modifier.width(scaledDp(422.4, context))
            )
        }

        if (subtitle.isNotEmpty()) {
            // The fixed height reserves the same vertical space whether the subtitle wraps or not.
            // The top padding of 14 is taken from inside that 91.2, because padding follows
            // height.
            Box(
                modifier = Modifier
                    .height(scaledDp(91.2, context))
                    .padding(top = scaledDp(14, context)),
                contentAlignment = Alignment.TopCenter
            ) {
                Text(
                    subtitle, fontFamily = robotoFontFamily(),
                    fontSize = scaledSp(25.6, context),
                    lineHeight = scaledSp(30, context),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.width(scaledDp(396.8, context))
                )
            }
        }

        // Both buttons share this 423-wide inner column and are centred in it, so they line up
        // with each other rather than with the outer end alignment.
        Column(
            modifier = Modifier.width(scaledDp(423, context)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            if (description.isNotEmpty()) {
                // The description button keeps the default button colours. A top content padding
                // of 18 separates its text from the subtitle above.
                TextButton(
                    description, onDescriptionClick,
                    textStyle = TextStyle(
                        fontFamily = robotoFontFamily(),
                        fontWeight = FontWeight.Bold,
                        fontSize = scaledSp(22.4, context),
                        lineHeight = scaledSp(26, context),
                        textAlign = TextAlign.Center
                    ),
                    contentPadding = PaddingValues(top = scaledDp(18, context)),
                    focusable = true
                )
            }

            // This differs from the description button only in its secondary colours and a larger
            // top content padding.
            if (footer.isNotEmpty()) {
                TextButton(
                    footer, onFooterClick,
                    colors = AppStyles.grayButtonColors(),
                    textStyle = TextStyle(
                        fontFamily = robotoFontFamily(),
                        fontWeight = FontWeight.Bold,
                        fontSize = scaledSp(22.4, context),
                        lineHeight = scaledSp(26, context),
                        textAlign = TextAlign.Center
                    ),
                    contentPadding = PaddingValues(top = scaledDp(35, context)),
                    focusable = true
                )
            }
        }
    }
}
