/*
 * Declares the remote calls that preload per-user data, each reporting through a callback rather
 * than a return value. The load extensions on PreloadUserDataManager call these methods and pass
 * callbacks that write the results into the session.
 */
package app.preload

import app.content.Content
import app.content.ProfileSubData
import app.content.Recordings

interface PreloadRemoteSource {


    suspend fun getUserFavorites(
        userHash: String?,
        favoriteId: String?,
        sdkConfig: String,
        callback: FavoritesListCallback
    )

    suspend fun getUserRecordings(
        userToken: String?,
        callback: RecordingsCallback
    )

    suspend fun getUserFavoriteChannels(
        userHash: String?,
        favoriteId: String?,
        sessionKey: String,
        callback: FavoritesListCallback

    )

    suspend fun getSerieEpisodes(
        serieUrl: String,
        callback: SerieEpisodesCallback
    )

    /**
     * loadProfileSubPreferences passes the user token already prefixed with "Bearer ", so
     * userToken carries the full authorization value.
     */
    suspend fun getProfileSubPreferences(
        userToken: String,
        userHash: String?,
        profile: String?,
        callback: ProfileSubRemoteCallback
    )


    interface ProfileSubRemoteCallback {
        @Throws(InterruptedException::class)
        fun onSuccess(profileSubData: ProfileSubData)
        fun onError(message: String)
    }

    interface FavoritesListCallback {
        fun onSuccess(favorites: List<Content>)
        fun onError(message: String)
    }

    /**
     * It returns a list of records
     */
    interface RecordingsCallback {
        /**
         * This callback and SerieEpisodesCallback both deliver Recordings, so one type serves both
         * the user's recordings and a serie's episodes.
         */
        fun onSuccess(recordings: Recordings)
        fun onError(message: String)
    }

    interface SerieEpisodesCallback {
        fun onSuccess(recordings: Recordings)
        fun onError(message: String)
    }

}
