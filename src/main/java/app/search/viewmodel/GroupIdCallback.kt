/*
 * Turns a received group id into a search submission on the view model.
 */
package app.search.viewmodel

internal class GroupIdCallback(
    private val viewModel: SearchViewModel
) : (String) -> Unit {
    override operator fun invoke(groupId: String) {
        viewModel.submitSearch(groupId)
    }
}
