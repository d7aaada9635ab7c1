/*
 * Renders one talent result cell by handing the item at the given index to GroupContent, along
 * with a callback that submits a received group id as a new search.
 */
package app.search.viewmodel

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import app.epg.ContentItem
import groups.GroupContent

@Composable
internal fun TalentGridItemContent(
    classifiedItemsND: List<ContentItem>,
    state: LazyGridState,
    viewModel: SearchViewModel,
    index: Int
) {
    GroupContent(
        classifiedItemsND[index],
        state,
        index,
        GroupIdCallback(viewModel)
    )
}
