/*
 * Stores the fetched episodes of one serie under its id, then republishes the whole episode map to
 * the session; errors are only logged.
 */
package app.preload

import app.content.Recordings
import app.email.ErrorLogger

/**
 * Operations call to get a list of episodes when a recorded serie is found
 */

class SerieEpisodeCallback (
        private val preloadUserDataManager: PreloadUserDataManager,
        private val serieId: String
    ) : PreloadRemoteSource.SerieEpisodesCallback {

        override fun onSuccess(recordings: Recordings) {
            preloadUserDataManager.serieEpisodes.set(serieId, recordings.recordings)

            // The full map is passed each time, so the session sees every serie stored so far.
            preloadUserDataManager.sessionRepository.setEpisodesMap(preloadUserDataManager.serieEpisodes)
        }

        override fun onError(message: String) {
            ErrorLogger.logError(message, "error", "onError ", message, "PreloadUserDataManager - SerieEpisode")
        }



    }
