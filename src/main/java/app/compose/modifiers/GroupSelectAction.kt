package app.compose.modifiers

import app.search.viewmodel.SearchViewModel

/**
 * Click handler for a group entry; passes the selected text to submitSearch.
 */
internal class GroupSelectAction(private val viewModel: SearchViewModel) :
    (String) -> Unit {
    override fun invoke(p1: String) {
        viewModel.submitSearch(p1)
    }

}
