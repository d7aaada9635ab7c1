/*
 * Renders one role as a clickable talent row. Clicking a role that has an id stores that id in
 * lastLetter, resets paging to offset 0 and refetches talent content filtered by that role.
 */
package app.search.viewmodel

import androidx.compose.runtime.Composable
import app.details.TalentRow
import app.epg.Role
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState

class SearchItemsContent(
    private val scope: LazyListState,
    private val items: List<Role?>,
    private val viewModel: SearchViewModel
) {
    @Composable
    operator fun invoke(
        list: LazyItemScope,
        index: Int
    ) {

        // Rows are shifted by one because row 0 is the unfiltered entry, so items[2] becomes row
        // 3. Every item must be non-null and have a roleName.
        TalentRow(
            index + 1,
            scope,
            items[index]?.roleName!!,
            viewModel
        ) {
            val roleId: String? = items[index]?.id
            // A click on a role with no id does nothing.
            if (roleId != null) {
                viewModel.lastLetter = roleId
                viewModel.talentFrom.value = 0
                viewModel.getTalentContent(viewModel.currentTalent, 3, roleId)
            }
        }
    }
}
