/*
 * Draws one episode as a card that can take focus and be clicked. The card shows its still image
 * and, when present, a progress bar, and it grows while focused. Its horizontal padding comes from
 * the display density and the screen height. Focus changes and clicks are reported to the
 * callbacks, and dpadNavigation gets the list state and row index.
 */
package app.episode2

import android.content.Context
import android.content.res.Resources
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.graphicsLayer
import app.content.Content
import app.contentlabel.DimensionHelper
import app.contentlabel.scaledDp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.alrarix.clarovideo_atv.R
import dpad.ProgressBar
import dpad.dpadNavigation

@Composable
fun EpisodeRow(
    episode: Content,
    scrollState: LazyListState,
    index: Int,
    onFocusListener: (Content) -> Unit,
    onItemClick: (String) -> Unit
) {
    val context: Context? = LocalContext.current

    // Remembered across recompositions. onFocusChanged writes it, and the scale target reads it.
    var isFocused by remember { mutableStateOf(false) }

    // The scale is applied through graphicsLayer, so the focused card is drawn up to 15% larger
    // without changing its layout size.
    val scale by animateFloatAsState(
        targetValue = if (isFocused) 1.15f else 1f
    )
    // Uses the system display density when no context is available.
    var scaleFactor = if (context != null) context.resources.displayMetrics.densityDpi
        else Resources.getSystem().displayMetrics.densityDpi

    // 28px expressed in dp, shrunk proportionally on screens shorter than 1080px
    var widthEpisode = 28f / (scaleFactor.toFloat() / 160)

    // Read from Resources.getSystem() rather than the local context.
    val heightScreenPixels = Resources.getSystem().displayMetrics.heightPixels
    // The multiplication by 100 is integer math, then float division follows. For example, at 320
    // dpi and 720 pixels high, widthEpisode is 14 and this is 14 × (72000 / 1080 / 100) ≈ 9.33.
    var widthEpisodeCoil = widthEpisode * (heightScreenPixels * 100 / 1080f / 100)



    // onFocusChanged comes before clickable and focusable so that it sees their focus. The padding
    // comes after graphicsLayer, so the padding scales with the card too. Screens 1080 pixels or
    // taller use widthEpisode unchanged.
    Card(
        modifier = Modifier
            .dpadNavigation(scrollState, index)
            .graphicsLayer {
                scaleX = scale
                scaleY = scale
            }
            .onFocusChanged { focusState ->
                isFocused = focusState.isFocused
                if (focusState.isFocused) {
                    onFocusListener(episode)
                } else {
                    // On losing focus, the callback gets a new Content() in place of the episode.
                    onFocusListener(Content())
                }
            }
            .clickable {
                // Passes only effectiveGroupId, which is also used as the image's
                // contentDescription.
                onItemClick(episode.effectiveGroupId)
            }
            .focusable()
            .padding(horizontal = if (heightScreenPixels < 1080f) widthEpisodeCoil.dp else widthEpisode.dp),
        backgroundColor = colorResource(R.color.content_placeholder)

    ) {

        // The image is a fixed 360 by 203 scaled size, whatever padding was computed above.
        AsyncImage(ImageRequest.Builder(LocalContext.current)
            .data(episode.imageStill)
            .build(),
            modifier= Modifier
                .width(scaledDp(360f, LocalContext.current, true))
                .height(scaledDp(203f, LocalContext.current, true)),
            contentDescription = episode.effectiveGroupId
        )
        // Drawn over the image, 178 scaled units down and 17 in from the start.
        Box(modifier = Modifier.padding(start = scaledDp(17f, LocalContext.current, true), top = scaledDp(178f, LocalContext.current, true), end = 0.dp, bottom = 0.dp)) {

            episode.vistime?.let {
                // The sizes in dp are converted to pixels and truncated with toInt(). The bar
                // shows the progress of vistime's last entry.
                ProgressBar(DimensionHelper.dpToPx(320f, LocalContext.current, true).toInt(), DimensionHelper.dpToPx(16f, LocalContext.current, true).toInt(), it.last.progress)
            }
        }
    }

}
