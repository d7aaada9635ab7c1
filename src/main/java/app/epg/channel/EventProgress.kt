/*
 * Draws a flat progress bar: a background track of the given size with a left-aligned fill whose
 * width is a percentage of the track.
 */
package app.epg.channel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.alrarix.clarovideo_atv.R

@Composable
fun EventProgressBar(width: Int, height: Int, progress: Int) {
    Box(
        modifier = Modifier
            .width(width.dp)
            .height(height.dp)
            .background(colorResource(id = R.color.content_detail_progress_background))
    ) {
        Box(
            modifier = Modifier
                .width((width * progress / 100).dp)
                .height(height.dp)
                .background(colorResource(id = R.color.event_progress_bar))
        )
    }
}
