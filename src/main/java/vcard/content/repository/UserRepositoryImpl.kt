/*
 * Implements UserRepository on top of ContentDetailUserDataSource: each method awaits one fetch
 * call and turns its ApiResult into one callback call. ApiError passes its body as the message,
 * while NetworkError and UnknownError send the fixed texts "Network Error" and "Unknown Error". A
 * Success body is handled in one of two ways. Either it is re-serialised with the shared Gson and
 * parsed into a model, or it is read for lastTouch and an error code. Favourite add and delete
 * share favoriteResult for that second kind of reading.
 */
package vcard.content.repository

import app.content.RibbonResponse
import app.contentdetail.ContentDetailUserDataSource
import app.contentdetail.fetchAddFavorite
import app.contentdetail.fetchDeleteFavorite
import app.contentdetail.fetchDeleteRecord
import app.contentdetail.fetchDeleteSeen
import app.contentdetail.fetchUserGetBookmark
import app.contentdetail.fetchUserSeenLast
import app.contentlabel.GsonProvider
import app.contentlabel.fromJsonOrNull
import app.network.response.Response2
import net.ellazo.ApiResult
import vcard.content.model.SeenLast

/**
 * Holds no state besides the data source, so calls do not depend on one another.
 */
class UserRepositoryImpl(private val service: ContentDetailUserDataSource) : UserRepository {

    override suspend fun getBookmark(
        userHash: String,
        lastSeen: String?,
        country: String,
        ids: String,
        callback: UserRepository.BookmarkCallback
    ) {
        val gson = GsonProvider.getGson()
        // A null lastSeen is sent as an empty string, as in getSeenLast.
        when (val response = service.fetchUserGetBookmark(userHash, lastSeen ?: "", country, ids)) {
            is ApiResult.Success -> {
                // The bookmarked titles come as the groups list of the response.
                val bookmarks = gson.fromJsonOrNull(
                    gson.toJson(response.body.response), RibbonResponse::class.java
                )
                // A response that does not parse into RibbonResponse reports the body's error
                // code, or "Unknown Error" when there is none.
                if (bookmarks != null) callback.onResult(bookmarks.contents)
                else callback.onError(response.body.errors?.code ?: "Unknown Error")
            }
            is ApiResult.ApiError -> callback.onError(response.body)
            is ApiResult.NetworkError -> callback.onError("Network Error")
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
        }
    }

    override suspend fun getSeenLast(
        userHash: String,
        lastSeen: String?,
        country: String,
        groupId: String,
        callback: UserRepository.SeenLastCallback
    ) {
        val gson = GsonProvider.getGson()
        // Uses the same lastSeen default and Gson round trip as getBookmark, but does not fall
        // back to the error code when parsing fails.
        when (val response = service.fetchUserSeenLast(userHash, lastSeen ?: "", country, groupId)) {
            // A body that does not parse gives onResult(null).
            is ApiResult.Success -> callback.onResult(
                gson.fromJsonOrNull(gson.toJson(response.body.response), SeenLast::class.java)
            )
            is ApiResult.ApiError -> callback.onError(response.body)
            is ApiResult.NetworkError -> callback.onError("Network Error")
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
        }
    }

    /**
     * The lastTouch value the callers pass is not sent; the call answers with the new one.
     */
    override suspend fun addFavorite(
        userHash: String,
        lastTouch: String?,
        groupId: String,
        callback: UserRepository.AddFavoriteCallback
    ) {
        favoriteResult(service.fetchAddFavorite(userHash, groupId), callback)
    }

    override suspend fun deleteFavorite(
        userHash: String,
        lastTouch: String?,
        groupId: String,
        callback: UserRepository.AddFavoriteCallback
    ) {
        favoriteResult(service.fetchDeleteFavorite(userHash, groupId), callback)
    }

    /**
     * onResult runs only when the reply has no error code and carries a lastTouch. For example, a
     * code with a lastTouch gives onError(code), and neither gives onError("Unknown Error").
     */
    private fun favoriteResult(response: ApiResult<Response2>, callback: UserRepository.AddFavoriteCallback) {
        when (response) {
            is ApiResult.Success -> {
                // A reply that carries an error code (as error_already_fan) goes to onError.
                val code = response.body.errors?.code
                val lastTouch = response.body.lastTouch
                if (code == null && lastTouch != null) callback.onResult(lastTouch)
                else callback.onError(code ?: "Unknown Error")
            }
            is ApiResult.ApiError -> callback.onError(response.body)
            is ApiResult.NetworkError -> callback.onError("Network Error")
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
        }
    }

    override suspend fun deleteSeen(
        userHash: String,
        groupId: String,
        callback: UserRepository.DeleteSeenCallback
    ) {
        when (val response = service.fetchDeleteSeen(userHash, groupId)) {
            is ApiResult.Success -> {
                val lastTouch = response.body.lastTouch
                // Only lastTouch decides here: a reply carrying both lastTouch and an error code
                // still goes to onResult.
                if (lastTouch != null) callback.onResult(lastTouch)
                else callback.onError(response.body.errors?.code ?: "Unknown Error")
            }
            is ApiResult.ApiError -> callback.onError(response.body)
            is ApiResult.NetworkError -> callback.onError("Network Error")
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
        }
    }

    override suspend fun deleteRecord(recordId: String, callback: UserRepository.DeleteCallback) {
        // Any Success counts, whatever its body holds.
        when (val response = service.fetchDeleteRecord(recordId)) {
            is ApiResult.Success -> callback.onSuccess()
            is ApiResult.ApiError -> callback.onError(response.body)
            is ApiResult.NetworkError -> callback.onError("Network Error")
            is ApiResult.UnknownError -> callback.onError("Unknown Error")
        }
    }
}
