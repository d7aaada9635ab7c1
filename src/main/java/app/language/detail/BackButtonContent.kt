/*
 * Supplies the content slot that BackButton passes to its Surface: a centered row holding a
 * back-arrow image loaded through Coil and a translated label set in Roboto. The public content
 * lambda wraps the private BackButtonRow, so callers get a ready @Composable () -> Unit without
 * reaching the row itself. All sizes and the text size go through scaledDp and scaledSp with the
 * current context.
 */
package app.language.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.alrarix.clarovideo_atv.R
import app.config2.SessionRepository
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import font.AppFont
import font.AppFontWeight

object BackButtonContent {
    /**
     * A property rather than a function so it can be handed straight to a content parameter, and
     * being a val in an object, the same lambda is reused on every call.
     */
    val content: @Composable () -> Unit = {
        BackButtonRow()
    }

    @Composable
    private fun BackButtonRow() {
        // Lays out the icon and then the label, centered both ways, inside a box built from scaled
        // base values of 270 by 48.
        Row(
            modifier = Modifier
                .width(scaledDp(270f, LocalContext.current, true))
                .height(scaledDp(48f, LocalContext.current, true)),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Coil loads a local drawable resource here. Only the height is set, which leaves the
            // width to the image.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(R.drawable.ic_back)
                    .build(),
                contentDescription = "ic_back",
                modifier = Modifier.height(scaledDp(30f, LocalContext.current, true))
            )
            // The label is looked up by key through SessionRepository's sdk on each composition.
            // Each AppFont is mapped to a Compose Font using its resource, weight and style, and
            // FontWeight.Medium selects the roboto_medium entry from that family.
            Text(
                modifier = Modifier.padding(horizontal = 8.dp),
                text = SessionRepository.getInstance().sdk.translate("top_head_option_button_back"),
                color = colorResource(id = R.color.text_white),
                fontFamily = FontFamily(
                    listOf(
                        AppFont(
                            R.font.roboto_thin,
                            AppFontWeight.THIN
                        ),
                        AppFont(
                            R.font.roboto_regular,
                            AppFontWeight.NORMAL
                        ),
                        AppFont(
                            R.font.roboto_medium,
                            AppFontWeight.MEDIUM
                        ),
                        AppFont(
                            R.font.roboto_bold,
                            AppFontWeight.BOLD
                        )
                    ).map { Font(it.resId, it.weight.fontWeight, it.style.fontStyle) }

                ),
                fontWeight = FontWeight.Medium,
                fontSize = scaledSp(29f, LocalContext.current),
            )
        }

    }

}
