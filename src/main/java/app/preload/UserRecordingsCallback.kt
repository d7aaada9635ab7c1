/*
 * Saves the user's recordings to the session and launches one episode fetch per recorded serie in
 * the manager's scope; errors are only logged.
 */
package app.preload

import app.content.Recordings
import app.email.ErrorLogger
import kotlinx.coroutines.launch

/**
 * Callback for render user's records
 */
class UserRecordingsCallback(
    private val preloadUserDataManager: PreloadUserDataManager
    ) : PreloadRemoteSource.RecordingsCallback {

        override fun onSuccess(recordings: Recordings) {
            preloadUserDataManager.sessionRepository.configProvider = recordings
            // With no series, only the recordings are stored and no fetch starts.
            recordings.series?.let { series ->
                series.forEach {
                    val serieUrl = it.action.channelData
                    val serieId = it.serieId.toString()
                    preloadUserDataManager.serieEpisodes.clear()
                    // Fetch the episodes of each recorded serie
                    preloadUserDataManager.scope.launch {
                        preloadUserDataManager.loadSerieEpisodes(serieUrl, serieId)
                    }
                }
            }
        }

        override fun onError(message: String) {
            ErrorLogger.logError(message, "error", "onError ", message, "PreloadUserDataManager - recording")
        }
    }
