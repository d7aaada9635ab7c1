package app.search.viewmodel

import androidx.compose.runtime.Composable
import app.details.TalentRow
import app.epg.Role
import androidx.compose.foundation.lazy.LazyItemScope as d_2
import androidx.compose.foundation.lazy.LazyListState as i_2

class SearchItemsContent(
    private val scope: i_2,
    private val items: List<Role?>,
    private val viewModel: SearchViewModel
) {
    @Composable
    operator fun invoke(
        list: d_2,
        index: Int
    ) {

        // index + 1 leaves position 0 for SearchItemContent. A null item or roleName throws.
        TalentRow(
            index + 1,
            scope,
            items[index]?.roleName!!,
            viewModel
        ) {
            val roleId: String? = items[index]?.id
            // Rows without an id do nothing on click. Otherwise paging restarts filtered by that
            // role.
            if (roleId != null) {
                viewModel.lastLetter = roleId
                viewModel.talentFrom.value = 0
                viewModel.getTalentContent(viewModel.currentTalent, 3, roleId)
            }
        }
    }
}
