/*
 * Draws one focusable season tile: a rounded, cropped image above the season label, inside a
 * transparent card. Focus state kept in the composable drives both a 1.15x zoom animation and the
 * label colour. A click reports the season id to the caller. The list's scroll state and the
 * tile's index are only handed on to dpadNavigation.
 */
package app.episode2

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dpad.dpadNavigation
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import com.alrarix.clarovideo_atv.R

@Composable
fun showSeasonCard(
    isSelected: Boolean,
    seasonId: String,
    image: String,
    seasonNumber: String,
    scrollState: LazyListState,
    index: Int,
    onItemClick: (String) -> Unit
) {

    // Remembered across recompositions and written only by onFocusChanged. It starts false, so a
    // newly composed tile draws unzoomed with the dimmer label.
    val isFocused = remember { mutableStateOf(false) }
    // Eases between 1 and 1.15 instead of jumping, so a focused 560-wide image draws at about 644.
    val scale by animateFloatAsState(if (isFocused.value) 1.15f else 1f)

    // Modifier order matters here. The scale wraps the focus and click handlers, and
    // onFocusChanged sits ahead of focusable so it reports the focus of the node focusable
    // creates.
    Card(
        modifier = Modifier
            .dpadNavigation(scrollState, index)
            .scale(scale)
            .onFocusChanged { focusState ->
                isFocused.value = focusState.isFocused
            }
            .clickable(onClick = { onItemClick(seasonId) })
            .focusable(true),
        backgroundColor = colorResource(R.color.background_transparent)
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Both sides use scaledDp with the same flag, which keeps the ratio at 560 / 314.6 ≈
            // 1.78. Crop fills that box and cuts off any overflow.
            AsyncImage(
                model = ImageRequest.Builder(
                    LocalContext.current
                ).data(image)
                    .transformations(
                        RoundedCornersTransformation(5f, 5f, 5f, 5f)
                    )
                    .build(),
                contentDescription = seasonId,
                modifier = Modifier
                    .width(scaledDp(560f, LocalContext.current, true))
                    .height(scaledDp(314.6f, LocalContext.current, true)),
                contentScale = ContentScale.Crop
            )
            // The label switches to full white only while focused, in step with the zoom.
            Text(
                text = seasonNumber,
                modifier = Modifier.padding(vertical = scaledDp(19f, LocalContext.current, true)),
                color = colorResource(
                    if (isFocused.value) R.color.text_white else R.color.text_white_transparency
                ),
                fontSize = scaledSp(37f, LocalContext.current)
            )
        }
    }
}
