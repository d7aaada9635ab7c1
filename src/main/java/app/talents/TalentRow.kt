/*
 * Lays out a titled horizontal strip of talent cards: a title Text followed by a LazyRow whose
 * first entry is a spacer and whose remaining entries are TalentItem cards. One LazyListState is
 * created here and handed to every card along with its index, so each card's dpadNavigation works
 * on the same list. A click on any card is passed unchanged to onListItemClick.
 */
package app.talents

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.catalog.model.TalentItem
import dpad.VerticalSpacer
import app.contentlabel.DimensionHelper
import com.alrarix.clarovideo_atv.R
import app.contentlabel.scaledSp

@Composable
fun TalentRow(title: String, talents: List<TalentItem>, onListItemClick: (TalentItem) -> Unit) {

    // Remembered so the scroll position survives recomposition. It is shared with every item for
    // dpadNavigation.
    val LazyListState = rememberLazyListState()

    val context = LocalContext.current

    Text(
        text = title,
        color = colorResource(id = R.color.text_white),
        fontSize = scaledSp(32.0f, context),
        modifier = Modifier.padding(horizontal = DimensionHelper.dpToPx(90.0f, context, true).dp, vertical = 10.dp)
    )
    LazyRow(
        modifier = Modifier
            .padding(
                start = DimensionHelper.dpToPx(35.0f, context, true).dp,
                top = 8.dp,
                end = 0.dp,
                bottom = DimensionHelper.dpToPx(106.0f, context, true).dp
            )
            .height(250.dp),
        state = LazyListState,
        horizontalArrangement = Arrangement.spacedBy(1.dp)
    ) {
        item {
            // This leading spacer takes list position 0, so the first talent sits at list position
            // 1 even though itemsIndexed gives it index 0.
            VerticalSpacer(60f)
        }
        itemsIndexed(talents) { index, talent ->
            TalentItem(talent, LazyListState, index, onListItemClick)
        }
    }
}
