/*
 * Fetches a user's recordings, series episodes, profile subscription preferences and favorites
 * from a remote data source, and reports each outcome through a callback instead of returning it.
 * Each method runs its fetch object on the IO dispatcher. It then serializes the response with
 * Gson and parses it again into the target model type. Four methods branch on the ApiResult
 * variant and pass either the API error body or fixed text to onError; the profile method catches
 * exceptions instead. Calls share no state beyond the injected data source.
 */
package app.preload

import app.content.Content
import app.content.Recordings
import app.content.RibbonResponse
import app.content.ProfileSubData
import app.contentlabel.fromJsonOrNull
import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import navigation.data.PreloadUserDataSource
import navigation.data.ProfileSubFetch
import navigation.data.RecordEpisodeFetch
import navigation.data.RecordingListFetch
import navigation.data.UserFavoriteChannelsFetch
import navigation.data.UserFavoriteFetch
import net.ellazo.ApiResult

class PreloadUserRepositoryImp constructor(
    private val dataSource: PreloadUserDataSource
): PreloadRemoteSource {

    override suspend fun getUserRecordings(userToken: String?, callback: PreloadRemoteSource.RecordingsCallback) {
        val gson = Gson()
        // The when is evaluated after withContext returns, so the callbacks run on the caller's
        // dispatcher, not on IO.
        when (val apiResult = withContext(Dispatchers.IO) {
            // A null token is sent as an empty string rather than skipping the fetch.
            RecordingListFetch(dataSource, userToken.orEmpty()).fetch()
        }) {
            is ApiResult.Success -> {
                val recordings = apiResult.body.response

                // Serializing and parsing again turns the raw response into a Recordings object.
                // Response fields that Recordings lacks are dropped, and absent ones keep Gson
                // defaults.
                val jsonObj = gson.toJson(recordings)
                val objectData = gson.fromJson(jsonObj, Recordings::class.java)

                callback.onSuccess(objectData)
            }
            is ApiResult.ApiError -> {
                callback.onError(apiResult.body)
            }
            is ApiResult.NetworkError -> {
                // Network and unknown failures lose their details; only this fixed text reaches
                // onError.
                callback.onError("Network Error")
            }
            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }
    }

    override suspend fun getSerieEpisodes(serieUrl: String, callback: PreloadRemoteSource.SerieEpisodesCallback) {
        val gson = Gson()
        when (val apiResult = withContext(Dispatchers.IO) {
            RecordEpisodeFetch(dataSource, serieUrl).fetch()
        }) {
            is ApiResult.Success -> {
                val serieEpisodes = apiResult.body.response

                val jsonObj = gson.toJson(serieEpisodes)
                // Episodes are parsed into the same Recordings type as the user's recording list.
                val objectData = gson.fromJson(jsonObj, Recordings::class.java)

                callback.onSuccess(objectData)
            }
            is ApiResult.ApiError -> {
                callback.onError(apiResult.body)
            }
            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }
            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }

    }


    override suspend fun getProfileSubPreferences(
        userToken: String,
        userHash: String?,
        profile: String?,
        callback: PreloadRemoteSource.ProfileSubRemoteCallback,
    ) {
        try {
            val gson = Gson()
            val result = withContext(Dispatchers.IO) {
                ProfileSubFetch(dataSource, userToken, userHash.orEmpty(), profile.orEmpty()).fetch()
            }

            // Unlike the other methods, the fetch return value itself is serialized, with no
            // ApiResult variant check and no response field taken.
            val jsonObj = gson.toJson(result)
            val objectData =
                gson.fromJson(jsonObj, ProfileSubData::class.java)

            callback.onSuccess(objectData)
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still cancels. Any other exception,
            // including a Gson parse failure, becomes the single "Unknown Error" message.
            if (e is CancellationException) throw e
            callback.onError("Unknown Error")
        }
    }

    override suspend fun getUserFavoriteChannels(userHash: String?, favoriteId: String?, sessionKey: String, callback: PreloadRemoteSource.FavoritesListCallback) {
        val gson = Gson()
        when (val apiResult = withContext(Dispatchers.IO) {
            UserFavoriteChannelsFetch(dataSource, userHash.orEmpty(), favoriteId.orEmpty(), sessionKey).fetch()
        }) {
            is ApiResult.Success -> {
                val favoriteChannels = apiResult.body.response

                val jsonObj = gson.toJson(favoriteChannels)
                val objectData = gson.fromJsonOrNull(jsonObj, RibbonResponse::class.java)

                // If parsing yields null or the response has no contents, an empty list is passed,
                // so onSuccess always receives a list.
                val assetList: List<Content> = objectData?.contents ?: arrayListOf()
                callback.onSuccess(assetList)
            }
            is ApiResult.ApiError -> {
                callback.onError(apiResult.body)
            }
            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }
            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }
    }

    /**
     * Same flow as getUserFavoriteChannels, differing only in the fetch class and in passing
     * sdkConfig where that method passes sessionKey.
     */
    override suspend fun getUserFavorites(userHash: String?, favoriteId: String?, sdkConfig: String, callback: PreloadRemoteSource.FavoritesListCallback) {
        val gson = Gson()
        when (val apiResult = withContext(Dispatchers.IO) {
            UserFavoriteFetch(dataSource, userHash.orEmpty(), favoriteId.orEmpty(), sdkConfig).fetch()
        }) {
            is ApiResult.Success -> {
                val favoriteChannels = apiResult.body.response

                val jsonObj = gson.toJson(favoriteChannels)
                val objectData = gson.fromJsonOrNull(jsonObj, RibbonResponse::class.java)

                val assetList: List<Content> = objectData?.contents ?: arrayListOf()

                callback.onSuccess(assetList)
            }
            is ApiResult.ApiError -> {
                callback.onError(apiResult.body)
            }
            is ApiResult.NetworkError -> {
                callback.onError("Network Error")
            }
            is ApiResult.UnknownError -> {
                callback.onError("Unknown Error")
            }
        }
    }
}
