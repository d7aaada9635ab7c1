/*
 * Click callback that passes the ranking item at a fixed index to onContentSelected, with a fixed
 * source label and null.
 */
package app.compose.modifiers

import app.epg.ContentItem
import app.search.viewmodel.SearchViewModel

internal class RankingClickAction(
    private val viewModel: SearchViewModel,
    private val rankings: List<ContentItem>,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        viewModel.onContentSelected(rankings[index], "busquedas populares", null)
    }

}
