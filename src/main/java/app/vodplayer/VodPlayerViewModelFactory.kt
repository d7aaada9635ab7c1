/*
 * Builds a VodPlayerViewModel from the repositories, host and start parameters captured when the
 * factory is constructed, so that ViewModelProvider can create the view model with those
 * arguments. Any other requested class raises an exception.
 */
package app.vodplayer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.campaign.CampaignRepository
import app.catalog.model.LanguageOption
import app.player.repository.PlayerMediaRepository
import vcard.content.repository.ContentRepository
import vcard.content.repository.UserRepository

class VodPlayerViewModelFactory(
    private val playbackRepository: PlayerMediaRepository,
    private val contentRepository: ContentRepository,
    private val epgRepository: UserRepository,
    private val analytics: CampaignRepository,
    private val eventSource: PlayerHost,
    private val contentId: String?,
    private val from: LanguageOption?,
    private val isLive: Boolean,
    private val currentMediaId: String?,
    private val isAutoPlay: Boolean,
    private val timeFrom: String?,
    private val currentRendition: Boolean?,
    private val isYouTubePlayer:Boolean?
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype such as ViewModel, and the cast to T still
        // holds there because the instance is a subtype.
        if (modelClass.isAssignableFrom(VodPlayerViewModel::class.java)) {
            // Arguments are passed by position and must match the VodPlayerViewModel constructor's
            // order; swapping two values of the same type, such as the String ids, would still
            // compile.
            return VodPlayerViewModel(
                playbackRepository,
                contentRepository,
                epgRepository,
                analytics,
                eventSource,
                contentId,
                from,
                isLive,
                currentMediaId,
                isAutoPlay,
                timeFrom,
                currentRendition,
                isYouTubePlayer
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
