package app.episode2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import app.content.Content

/**
 * The same scroll state and callbacks are shared by every row in the list.
 */
class EpisodeItemsLambda(
    private val episodes: List<Content>,
    private val scrollState: LazyListState,
    private val onFocusListener: (Content) -> Unit,
    private val onItemClick: (String) -> Unit
) {
    /**
     * Draws the episode at index and passes that index on, so dpadNavigation can bring this row
     * into view. itemScope is not used.
     */
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        EpisodeRow(
            episode = episodes[index],
            scrollState = scrollState,
            index = index,
            onFocusListener = onFocusListener,
            onItemClick = onItemClick
        )
    }
}
