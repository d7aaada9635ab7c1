/*
 * Fetches a channel's recordings and stores them in episodesById under groupId, not channelId,
 * then hands the whole map to settings. On error only a log entry is written, and the map and
 * settings stay unchanged.
 */
package app.channeloptions

import api.ContentApi
import app.content.Recordings
import app.email.ErrorLogger

class GetEpisodesCoroutine(
    private val viewModel: ChannelOptionsViewModel,
    private val channelId: String,
    private val groupId: String
) {
    suspend operator fun invoke() = with(viewModel) {
        repository.fetchAccessStatus(
            channelId,
            object : ContentApi.SessionCallback {
                override fun onSession(aSession: Recordings) {
                    episodesById[groupId] = aSession.recordings

                    settings.setEpisodesMap(episodesById)
                }

                override fun onError(aError: String) {
                    ErrorLogger.logError(aError, "error", "onError ", aError, "PreloadUserDataManager - recording_episodes")
                }
            }
        )
    }
}
