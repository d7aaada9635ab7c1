/*
 * Handles the media reply after an audio language change: success resumes at the captured
 * position, and failure shows an error and keeps the requested track settings for tracking.
 */
package app.vodplayer

import app.media.PlayerMedia
import app.player.repository.PlayerMediaRepository

class PlayerMediaForLanguageCallback(private val currentTimeSeconds: Int, private val viewModel: VodPlayerViewModel, private val audio: String, private val contentId: String, private val newAudioLanguage: String?, private val subtitles: String?, private val storyboard: Boolean) : PlayerMediaRepository.PlayerMediaCallback {
    override fun onSuccess(playerMedia: PlayerMedia) {

        // Seeding the start position with the value captured before the request, such as 125,
        // makes the new stream resume where the old one was; when media is null nothing is set.
        playerMedia.media?.initialPlaybackInSeconds = currentTimeSeconds
        viewModel.onMediaLoaded(playerMedia, audio)
    }

    override fun onError(error: String) {
        viewModel.showPlaybackError(error)

        viewModel.storeTrackingParams(audio, contentId, newAudioLanguage, subtitles, storyboard)
    }
}
