/*
 * Draws a small rounded badge with a translated live label. The background is a translated color
 * for present events, or a fixed hex color otherwise. The text size is scaled to the screen
 * height.
 */
package app.player

import android.content.res.Resources
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.config2.SessionRepository
import app.contentlabel.DimensionHelper
import com.alrarix.clarovideo_atv.R

@Composable
fun PlayingLiveLabel(isTypePresentEvent: Boolean, background: Boolean) {
    val sessionFlow =
        SessionRepository.getInstance().sdk

    // The translated color is used only when the event is a present one and background is false;
    // every other combination falls back to the fixed value.
    val backgroundColor = if (isTypePresentEvent && !background)
        sessionFlow.translate("playingLive_eventType_description_presentEvent_background")
    else "#757575"

    // An empty translation means no color is set, so nothing is drawn. Any non-empty value must be
    // parseable by parseColor.
    if (backgroundColor.isEmpty()) return

    val context = LocalContext.current
    val width = DimensionHelper.dpToPx(84f, context, true)
    val height = DimensionHelper.dpToPx(36f, context, true)
    val extendedPadding = 2

    Surface(
        shape = RoundedCornerShape(extendedPadding.dp),
        color = Color(android.graphics.Color.parseColor(backgroundColor)),
        modifier = Modifier
            .width(width.dp)
            .height(height.dp)
            .padding(extendedPadding.dp),
        content = {
            // 21 px expressed in sp, scaled down on screens shorter than 1080 px
            val fontSize = 21 / context.resources.displayMetrics.scaledDensity
            val realWidth = Resources.getSystem().displayMetrics.heightPixels
            val scale = 1080F
            val desiredWidth = if (realWidth < scale) {
                // For example, a height of 720 px gives 720*100/1080 ≈ 66.7, so a base size of 14
                // becomes about 9.33, and the Text below uses 9 sp after toInt.
                val realScale = realWidth * 100 / scale
                fontSize * (realScale / 100)

            } else
                fontSize

            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label text comes from the same translation source as the background color.
                Text(
                    text = sessionFlow.translate("playingLive_eventType_description_presentEvent_label"),
                    color = colorResource(R.color.text_white),
                    fontSize = desiredWidth.toInt().sp,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    )
}
