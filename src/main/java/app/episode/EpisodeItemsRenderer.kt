package app.episode

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.content.Content
import app.episode2.EpisodeRow
import app.purchase.EpisodePurchaseButtonInfo

/**
 * Draws the episode of the purchase-button list at index as EpisodeItemsLambda draws the episode
 * list. A click plays the episode when its play button is shown (the user may watch it), and
 * otherwise asks for its purchase buttons, which open the offer.
 */
class EpisodeItemsRenderer(
    private val items: List<EpisodePurchaseButtonInfo>,
    private val scrollState: LazyListState,
    private val onListItemClick: (episodeId: String) -> Unit,
    private val onShowOfferEpisodes: (Context, Content, String) -> Unit
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        val context = LocalContext.current
        val item = items[index]
        EpisodeRow(
            episode = item.episode,
            scrollState = scrollState,
            index = index,
            onFocusListener = {},
            onItemClick = { groupId ->
                if (item.purchaseButtonInfo.playButton.visible == 1) onListItemClick(groupId)
                else onShowOfferEpisodes(context, item.episode, groupId)
            }
        )
    }
}
