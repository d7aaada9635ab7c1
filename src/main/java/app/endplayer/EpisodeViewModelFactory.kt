/*
 * Builds an EndPlayerViewModel for a ViewModelProvider. It passes on the group id, episode,
 * content, purchase-button info, repository, player host, position and playing language given at
 * construction.
 */
package app.endplayer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.catalog.PurchaseButtonInfo
import app.catalog.model.Group
import app.content.Content
import app.vodplayer.PlayerHost
import vcard.content.repository.ContentRepository

class EpisodeViewModelFactory(
    private val groupId: String,
    private val episode: Group?,
    private val playbackRepository: Content?,
    private val catalog: PurchaseButtonInfo?,
    private val analytics: ContentRepository,
    private val controlPlayerView: PlayerHost,
    private val position: Int,
    private val playingLanguage: String
) : ViewModelProvider.Factory {

    /**
     * The factory serves a request only when the asked-for class is EndPlayerViewModel or a
     * supertype of it, which makes the unchecked cast hold. Any other class throws
     * IllegalArgumentException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(EndPlayerViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return EndPlayerViewModel(
                groupId,
                episode,
                playbackRepository,
                catalog,
                analytics,
                controlPlayerView,
                position,
                playingLanguage
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
