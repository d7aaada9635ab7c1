package app.details

import app.search.viewmodel.SearchViewModel

/**
 * Wraps viewModel.submitSearch as a (String) -> Unit so it can be passed as a click callback.
 */
class GroupClickHandler(private val viewModel: SearchViewModel) : (String) -> Unit {
    override fun invoke(groupId: String) {
        viewModel.submitSearch(groupId)
    }
}
