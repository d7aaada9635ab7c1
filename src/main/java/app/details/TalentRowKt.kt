/*
 * Draws one talent tile in a D-pad navigable list and ties its look to the search view model's
 * selected talent index. Focus grows the tile with an animation and writes its index as the
 * selection, the tile whose index equals that selection gets the primary colour, and a click runs
 * getContentTalent.
 */
package app.details

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alrarix.clarovideo_atv.R
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import focus.updateFocusState
import dpad.dpadNavigation
import app.search.viewmodel.SearchViewModel
import androidx.compose.foundation.lazy.LazyListState

@Composable
fun TalentRow(
    index: Int,
    listSate: LazyListState,
    text: String,
    searchViewModel: SearchViewModel,
    getContentTalent: () -> Unit
) {

    val isFocused = remember { mutableStateOf(false) }
    // Focused tiles animate to 1.11, about 11% larger, and back to 1 when focus leaves.
    val scale = animateFloatAsState(if (isFocused.value) 1.11f else 1f)
    val backgroundRes = rememberSaveable(init = CategoryBackgroundState)
    // Whatever the saved state held, this overwrites it on every composition, e.g. with
    // selectedTalentIndex 2 only the tile at index 2 gets color_primary.
    if (index == searchViewModel.selectedTalentIndex) {
        backgroundRes.value = R.color.color_primary
    } else {
        backgroundRes.value = R.color.navigation_category_background
    }

    // onFocusChanged is placed before focusable so it observes that modifier's focus changes; the
    // card itself is transparent and flat, so only the inner box shows colour.
    Card(
        modifier = Modifier
            .dpadNavigation(listSate, index)
            .scale(scale.value)
            .onFocusChanged {
                updateFocusState(it, isFocused)
                // Only gaining focus writes the index; losing focus leaves it, so the last focused
                // tile stays the selection.
                if (isFocused.value) {
                    searchViewModel.selectedTalentIndex = index
                }
            }
            .clickable { getContentTalent() }
            .focusable(),
        backgroundColor = colorResource(id = R.color.background_transparent),
        elevation = 0.dp
    ) {
        Column {
            // The size is 382 x 90 units, scaled through scaledDp, like the font below through scaledSp.
            Box(
                modifier = Modifier
                    .width(scaledDp(382f, LocalContext.current, true))
                    .height(scaledDp(90f, LocalContext.current, true))
                    .background(colorResource(id = backgroundRes.value)),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = text,
                    modifier = Modifier.align(Alignment.Center),
                    color = colorResource(id = R.color.text_white),
                    fontSize = scaledSp(28f, LocalContext.current),
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
