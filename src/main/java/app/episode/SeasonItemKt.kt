/*
 * SeasonItem draws one clickable season tile. Its width comes from screen density and height, its
 * color from focus first and then selection, and it grows while focused. A remembered flag holds
 * focus; onFocusChanged and a click both set it, and a click also sends seasonId to onItemClick.
 * The list's scroll state and this item's index go to dpadNavigation.
 */
package app.episode

import android.content.res.Resources
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import com.alrarix.clarovideo_atv.R
import dpad.dpadNavigation

// Main Composable for the season item
@Composable
fun SeasonItem(
    seasonId: String,
    seasonNumber: String,
    scrollState: LazyListState,
    index: Int,
    selected: Boolean,
    onItemClick: (String)->Unit
) {
    // This one flag drives both the scale animation and the container color, so both change
    // together on focus.
    val isFocused = remember { mutableStateOf(false) }
    val scale by animateFloatAsState(
        targetValue = if (isFocused.value) 1.15f else 1f,

        )
    // Focus is checked first, so a focused item that is also selected shows the focused color, not
    // the active one.
    val containerColor = when {
        isFocused.value -> colorResource(R.color.navigation_bar_item_focused)
        selected -> colorResource(R.color.navigation_bar_item_active)
        else -> colorResource(R.color.player_season_selector_bg)
    }

    val context = LocalContext.current
    // If the context chain gives null, the system display metrics supply the density.
    val dpi = context?.resources?.displayMetrics?.densityDpi ?: Resources.getSystem().displayMetrics.densityDpi
    // This turns 280 pixels into dp at the current density: at 320 dpi, 280 / 2 = 140 dp.
    val baseFrameWidthDp = 280f / (dpi.toFloat() / 160)
    val screenHeight = Resources.getSystem().displayMetrics.heightPixels.toFloat()

    // On screens shorter than 1080 px the width shrinks in proportion: 720 px gives 0.667, so 140
    // dp becomes about 93 dp. At 1080 px and above the base width is kept.
    val frameWidth = if (screenHeight < 1080f) {
        val scale1080p = (screenHeight * 100 / 1080f) / 100
        baseFrameWidthDp * scale1080p
    } else {
            baseFrameWidthDp
    }

    Surface(
        modifier = Modifier
            .width(frameWidth.dp)
            .dpadNavigation(scrollState, index)
            .graphicsLayer {
                // Scaling in the graphics layer enlarges the drawing only, so the layout size
                // stays the same and neighbours don't move.
                scaleX = scale
                scaleY = scale
            }.onFocusChanged { state->
                isFocused.value = state.isFocused
            }.clickable {
                // A click marks the item focused at once, before it hands the id to the caller.
                isFocused.value = true
                onItemClick(seasonId)
            }
            .focusable()
            .padding(horizontal = 8.dp),
        color = containerColor,
        elevation = 0.dp
    ) {
        // Season number text
        Text(
            text = seasonNumber,
            fontSize = scaledSp(28f, LocalContext.current),
            color = colorResource(R.color.text_white),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .padding(vertical = scaledDp(20f, LocalContext.current, true))
        )
    }
}
