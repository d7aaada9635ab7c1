/*
 * Draws one recommendation card: a cropped large image with optional label and title overlays. The
 * focus state drives a float animation, and the graphics layer reads that value to scale the card.
 * D-pad navigation uses the list's scroll state and this item's position. A click passes the
 * content's effective group id to the caller.
 */
package ui.compose.recommendations

import android.content.res.Resources
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.alrarix.clarovideo_atv.R
import app.contentlabel.ContentLabels
import app.contentlabel.DimensionHelper
import app.contentlabel.LabelList
import app.contentlabel.Title
import dpad.dpadNavigation
import app.content.Content

@Composable
fun RecommendationItem(
    content: Content,
    scrollState: LazyListState,
    position: Int,
    onItemClick: (groupId: String) -> Unit
){
    val isFocused = remember { mutableStateOf(false) }
    // The value animates between 1 and 1.15, so a focused card grows by 15 percent around its
    // centre, the default transform origin.
    val scale = animateFloatAsState(
        targetValue = if (isFocused.value) 1.15f else 1f,
    )
    // Labels and title are not remembered, so they are recomputed from the content on every
    // recomposition, including each focus change.
    val contentLabels = ContentLabels(content)
    val labels = contentLabels.loadLabels()
    val title = contentLabels.getLabelText(true)
    val context = LocalContext.current

    // onFocusChanged comes before focusable, so it sees the focus changes of that focusable node.
    val modifier = Modifier
        .dpadNavigation(scrollState, position)
        .graphicsLayer {
        scaleX = scale.value
        scaleY = scale.value

    }.onFocusChanged { focusState ->
        isFocused.value = focusState.isFocused
    }.focusable(true)

    val height = Resources.getSystem().displayMetrics.heightPixels
    // This divides 28 by the density scale, densityDpi/160. At 320 dpi the result is 14, and the
    // .dp conversion later turns it back into 28 physical pixels.
    val basePadding = 28f / (context.resources.displayMetrics.densityDpi / 160f)
    // Horizontal padding shrinks proportionally on screens shorter than 1080 px
    val padding = if (height < 1080f) basePadding * (height * 100 / 1080f / 100) else basePadding

    // The padding comes from the formula above. At a height of 720 px the factor is
    // 720*100/1080/100 ≈ 0.667, so a base of 14 becomes about 9.3 dp.
    Card(
        modifier = modifier
            .padding(horizontal = padding.dp)
            .clickable { onItemClick(content.effectiveGroupId) },
        backgroundColor = colorResource(R.color.content_placeholder),
        elevation = 0.dp
    ){
        // The image box is 360 by 203 passed through DimensionHelper.dpToPx. Crop fills the box
        // and trims whatever overflows.
        AsyncImage(
            modifier = Modifier
                .width(DimensionHelper.dpToPx(360f, context, true).dp)
                .height(DimensionHelper.dpToPx(203f, context, true).dp),
            model = ImageRequest.Builder(LocalContext.current).data(content.imageLarge).build(),
            contentDescription = content.effectiveGroupId,
            contentScale = ContentScale.Crop
        )
        // Labels and title are drawn only when they are non-empty, and the title gets the same 360
        // by 203 card size as the image.
        if(!labels.isNullOrEmpty()){
            LabelList(labels, cardWidth = 360f)
        }
        if(!title.isNullOrEmpty()){
            Title(title, 360f, 203f)
        }
    }
}
