/*
 * Renders an offer detail screen from an OfferDetailViewModel, observing each of its LiveData
 * values as Compose state so that any value the view model posts recomposes the part that reads
 * it. A gradient backdrop is emitted first, then a row split into two equal halves. The left half
 * shows the ButtonList once buttons is set and forwards the four callbacks to it. The right half
 * shows the first highlight's image and then the ribbon contents, but only after highlights has at
 * least one entry.
 */
package app.payment.ui

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import app.catalog.ButtonInfo
import app.compose.ButtonList
import app.compose.showContents
import app.contentlabel.scaledDp
import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * Every callback defaults to a no-op and is passed unchanged to ButtonList, so nothing in this
 * view calls them directly.
 */
@Composable
fun OfferDetailView(
    viewModel: OfferDetailViewModel,
    onFragment: (Fragment) -> Unit = {},
    onOfferClick: (ButtonInfo) -> Unit = {},
    onOfferSelect: (ButtonInfo) -> Unit = {},
    onEmpty: () -> Unit = {},
) {

    // buttons and title are nullable states, and a null buttons value hides the whole left panel.
    val buttons by viewModel.buttons.observeAsState()
    val hasBackButton by viewModel.hasBackButton.observeAsState(false)
    val title by viewModel.title.observeAsState()
    val isPromo by viewModel.isPromo.observeAsState(false)
    // Kept as a State rather than delegated, so it is read through value inside the right Box;
    // until the view model posts channels it holds the empty list given here.
    val highlights = viewModel.highlights.observeAsState(emptyList())
    val ribbonHighlights by viewModel.ribbonHighlights.observeAsState(emptyList())

    // With three colors spread evenly, the stops fall at y = 100, 50 and 0 px. The dark shade
    // holds from 100 up to 50, then blends to the lighter shade at the top edge, and below y = 100
    // the default clamp mode keeps the dark shade.
    val gradient = Brush.linearGradient(
        colors = listOf(
            Color(0xFF121212),
            Color(0xFF121212),
            Color(0xFF363636)
        ),
        start = Offset(0f, 100f),
        end = Offset(0f, 0f)
    )
    // Emitted as a sibling of the Row, not as its parent, so how the two are arranged depends on
    // the layout that calls this function.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(gradient)
    )

    // The horizontal padding comes from scaledDp, the same helper used for every size in this
    // view.
    Row(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .padding(horizontal = scaledDp(128f, LocalContext.current, true))
    ) {

        // Both halves take weight 1f, so each gets half of the padded width.
        Box(modifier = Modifier
            .weight(1f)) {
            // 按钮区域
            buttons?.let {
                ButtonList(
                    buttons = it,
                    hasBackButton = hasBackButton,
                    title = title,
                    isPromo = isPromo,
                    onFragment = onFragment,
                    onOfferClick = onOfferClick,
                    onOfferSelect = onOfferSelect,
                    onEmpty = onEmpty,
                )
            }
        }


        Box (modifier = Modifier
            .weight(1f)
            .padding(vertical = scaledDp(80f, LocalContext.current, true))){

            // 如果 highlights 非空，展示图片
            val highlightList = highlights.value
            // Only the first entry is shown and any further highlights are ignored. The ribbon
            // contents also stay hidden while this list is empty.
            if (highlightList.size > 0) {
                val firstHighlight = highlightList[0]
                val imageHighlightUrl = firstHighlight.imageHighlight
                // Runs on every recomposition of this Box, so it may log the same url several
                // times.
                Log.d("OfferDetailView", "highlights > 0 url: $imageHighlightUrl")

                // Coil loads the image asynchronously at a fixed scaled size, and the highlight's
                // effectiveGroupId serves as its accessibility description.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(imageHighlightUrl)
                        .build(),
                    contentDescription = firstHighlight.effectiveGroupId,
                    modifier = Modifier
                        .width(scaledDp(759f, LocalContext.current, true))
                        .height(scaledDp(215f, LocalContext.current, true))
                )
                // 展示 ribbon highlights
                if (ribbonHighlights.size > 0) {
                    // Drawn in the same Box as the image, so both share the Box's default
                    // top-start alignment.
                    showContents(
                        contents = ribbonHighlights,
                    )
                }

            }

        }
    }


}
