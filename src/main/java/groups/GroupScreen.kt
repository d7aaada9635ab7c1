/*
 * Draws one focusable, clickable tile for a ContentItem inside a lazy grid: an image, an optional
 * progress bar along the bottom, and content labels. Focus changes flip local state that animates
 * the tile's scale, and a click hands the item's id to onMoreInfoClick. The progress bar's
 * visibility and value are copied from the item on every recomposition, so the item stays their
 * source. Tile and bar sizes come from DimensionHelper.dpToPx applied to fixed values.
 */
package groups

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.unit.dp
import app.epg.ContentItem
import app.contentlabel.ContentLabels
import app.contentlabel.DimensionHelper
import app.contentlabel.LabelList
import coil.compose.AsyncImage
import coil.request.ImageRequest
import dpad.ProgressBar
import app.compose.modifiers.composed

@Composable
fun GroupContent(
    group: ContentItem,             // the group to display
    scrollSate: LazyGridState,
    index: Int,
    onMoreInfoClick: (String) -> Unit
) {
    // ---------- focus state & ui scale ----------
    var isFocused by remember { mutableStateOf(false) } // drives the zoom below
    // Animates between 1 and 1.15, so a tile 412 units wide is drawn about 474 wide when focused;
    // isFocused is fed by onFocusChanged, which observes the focus target that clickable adds
    // after it in the modifier chain.
    val scale by animateFloatAsState(
        targetValue = if (isFocused) 1.15f else 1f
    )   // subtle zoom on focus

    // ---------- progress bar state ----------
    var isNotified by remember { mutableStateOf(false) } // show the progress bar
    // Overwritten from the item on every recomposition, so the remembered state always mirrors
    // group.isNotified.
    isNotified = group.isNotified

    var progressValue by remember { mutableStateOf(0) } // progress bar value
    // Likewise reset to group.position on each recomposition; the initial 0 is replaced before it
    // is drawn.
    progressValue = group.position

    val context = LocalContext.current

    Row(
        modifier = Modifier.padding(4.dp),
        horizontalArrangement = Arrangement.Center
    ) {

        // ---------- tile container ----------
        Column(
            modifier = Modifier
                .composed(scrollSate, index)
                .width(DimensionHelper.dpToPx(412f, context, true).dp)
                .height(DimensionHelper.dpToPx(232f, context, true).dp)
                .scale(scale)
                .onFocusChanged { focusState ->
                    isFocused = focusState.isFocused
                }
                .clickable {
                    // Only group.id is passed, so the handler receives no other field of the item.
                    onMoreInfoClick(
                        group.id
                    )
                }
        ) {

            // ---------- tile content ----------
            Box {

                // ---------- image ----------
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(group.imageLarge).build(),
                    contentDescription = "",
                )

                // ---------- tile info ----------
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .padding(
                            start = 8.dp, top = 0.dp,
                            end = 8.dp, bottom = 20.dp
                        ),
                    verticalAlignment = Alignment.Bottom
                ) {
                    // ---------- progress bar ----------
                    if (isNotified) {
                        // Uses the same converted 412 width as the tile and a converted 16 height,
                        // both truncated to Int, with the item's position as the value.
                        ProgressBar(
                            DimensionHelper.dpToPx(412f, context, true).toInt(),
                            DimensionHelper.dpToPx(16f, context, true).toInt(),
                            progressValue
                        )
                    }
                }

                // Converts the item to a playback item and asks ContentLabels for its labels; the
                // result may be null.
                val labelList = group.toPlaybackItem()
                    .let {
                        ContentLabels(it).loadLabels()
                    }

                // Null and empty lists both draw nothing; 232f is the tile's height before
                // conversion.
                if (labelList != null) {
                    if (labelList.isNotEmpty()) {
                        LabelList(
                            labelList,
                            232f
                        )
                    }
                }
            }
        }
    }
}
