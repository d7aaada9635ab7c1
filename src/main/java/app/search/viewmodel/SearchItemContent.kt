package app.search.viewmodel

import androidx.compose.runtime.Composable
import app.details.TalentRow
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState

class SearchItemContent(
    private val scope: LazyListState,
    private val title: String,
    private val viewModel: SearchViewModel
) {
    @Composable
    operator fun invoke(content: LazyItemScope) {
        // Row 0 is this entry. Clicking it restarts paging at offset 0, clears lastLetter and
        // fetches with no role id.
        TalentRow(
            0,
            scope,
            title,
            viewModel,
        ) {
            viewModel.talentFrom.value = 0
            viewModel.lastLetter = null
            viewModel.getTalentContent(viewModel.currentTalent, 3, null)
        }
    }
}
