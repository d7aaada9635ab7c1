/*
 * Handles the playable-media response. A failure clears loading, sets status 1 and publishes a
 * translated title, description and button labels. A success first records the last channel for a
 * signed-in user. It then routes media that needs parental validation into playerStateData, or
 * passes the media to attachDevices.
 */
package tvplayer

import androidx.lifecycle.viewModelScope
import api.ContentApi
import app.media.PlayerMedia
import kotlinx.coroutines.launch

class PlayerMediaCallback(
    private val viewModel: TvPlayerViewModel
) : ContentApi.CatalogCallback {
    override fun onError(error: String) {
        viewModel.isLoadingData.setValue(false)
        var def = "Unknown Error"
        // For error "E1" the title key is "E1_title"; the description falls back to Unknown Error
        // when its translation is empty.
        val titleKey = error + "_title"
        var desc = viewModel.stringProvider.translate(error)
        desc = when {
            desc.isEmpty() -> def
            else -> desc
        }
        var title = viewModel.stringProvider.translate(titleKey)

        var accept: String = when {
            error.contains("DEV") -> "playingVod_alert_limit_devices_button_ok"
            else -> "playingLive_alert_limit_Reproductions_button_retry"
        }
        var cancel = viewModel.stringProvider.translate(accept)
        var cancelButton: String = when {
            error.contains("CSS") -> viewModel.stringProvider.translate("playingLive_alert_limit_Reproductions_button_cancel")
            else -> ""
        }

        viewModel.playerStatus = 1
        viewModel.errorButtons.setValue(listOf(title, desc, cancel, cancelButton))
    }

    override fun onCatalog(playerMedia: PlayerMedia) {
        if (viewModel.userSession != null) {
            viewModel.viewModelScope.launch {
                // sessionManager must be non-null whenever a session exists, or the !! throws
                // inside the coroutine.
                viewModel.sessionManager!!.updateLastChannelData(viewModel.userSession!!.userId, viewModel.selectedGroup?.groupId.toString())
            }
        }
        var needsValidation = playerMedia.user?.parentalRating?.requiresValidation ?: false
        // Media that needs parental validation is handed over for confirmation instead of being played
        if (needsValidation && !viewModel.isSameChannel) {
            var playbackStateData = viewModel.playerState

            if (playbackStateData != null) {
                playbackStateData.parentalRating = playerMedia.user?.parentalRating
            }
            if (playbackStateData != null) {
                playbackStateData.playerMedia = playerMedia
            }
            // playerState must be non-null on this path; the checks above only skip the field
            // updates.
            viewModel.playerStateData.setValue(playbackStateData!!)
        } else {
            viewModel.attachDevices(playerMedia)
        }
        // Cleared after every successful response, whether validated or not, so the new media
        // starts without earlier track choices.
        viewModel.currentAudioTrack = null
        viewModel.currentSubtitleTrack = null
        viewModel.changingAudio = false
        viewModel.changingSubtitles = false
    }
}
