/*
 * Draws a horizontal progress bar as a rounded track with a filled part on top, using colors from
 * app resources.
 */
package dpad

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.alrarix.clarovideo_atv.R
import app.contentlabel.DimensionHelper

@Composable
fun ProgressBar(totalWidth: Int, barHeight: Int, progressPercent: Int) {
    val container = LocalContext.current
    val progressBarColor = colorResource(R.color.content_detail_progress_background)
    val cornerRadius = DimensionHelper.dpToPx(8f, container, true)
    val progressColor = colorResource(R.color.content_detail_progress_color)

    // The outer box is the full-size track. The inner box draws the filled part from the left
    // edge, with the same height and corners.
    Box(
        modifier = Modifier
            .width(totalWidth.dp)
            .height(barHeight.dp)
            .background(progressBarColor, RoundedCornerShape(cornerRadius.dp))
    ) {
        Box(
            modifier = Modifier
                .width((progressPercent * totalWidth / 100).dp)
                .height(barHeight.dp)
                .height(IntrinsicSize.Max)
                .background(progressColor, RoundedCornerShape(cornerRadius.dp))
        )
    }
}
