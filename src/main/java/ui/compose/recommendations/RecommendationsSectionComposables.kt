/*
 * Lays out a title above a horizontal row of recommendation cards. The title uses a font family
 * built from the app's font list. A single remembered list state is shared with every card, so
 * each card can drive D-pad scrolling by its index. Clicks are passed up as group ids through
 * onListItemClick.
 */
package ui.compose.recommendations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alrarix.clarovideo_atv.R
import app.contentlabel.DimensionHelper
import dpad.VerticalSpacer
import app.typeface.TypefaceProvider
import app.content.Content
import app.contentlabel.scaledSp

@Composable
fun RecommendationsSection(title: String, recommendations: List<Content>, onListItemClick: (groupId: String) -> Unit) {
    // This state is remembered across recompositions, so the scroll position is kept while this
    // section stays composed.
    val scrollState = rememberLazyListState()
    val context = LocalContext.current
    // Builds the Compose font family from the app's font resources
    val fontFamily = FontFamily(
        TypefaceProvider.fonts.map { Font(it.resId, it.weight.fontWeight, it.style.fontStyle) }
    )
    Text(
        title, Modifier.padding(horizontal = DimensionHelper.dpToPx(90f, context, true).dp),
        colorResource(R.color.text_white), scaledSp(32f, context),
        fontWeight = FontWeight.Medium, fontFamily = fontFamily
    )
    LazyRow(
        modifier = Modifier.padding(0.dp, 8.dp, 0.dp, 0.dp),
        state = scrollState,
        horizontalArrangement = Arrangement.spacedBy(0.dp)
    ){
        // The leading spacer takes list index 0, so cards sit at lazy indexes from 1, while
        // itemsIndexed still gives them positions from 0.
        item { VerticalSpacer(62f) }
        itemsIndexed(recommendations) { index, content ->
            RecommendationItem(content, scrollState, index, onListItemClick)
        }
    }
}
