/*
 * Declares the user-data calls as suspend functions whose outcome comes only through a callback,
 * each callback pairing a result method with onError(message).
 */
package vcard.content.repository

import app.content.Content
import app.userdata.LastTouch
import vcard.content.model.SeenLast

/**
 * The user's own data around a title: bookmarks, last seen, favourites, and removal of seen
 * titles and recordings.
 */
interface UserRepository {

    /**
     * Shared by addFavorite and deleteFavorite: both report their outcome as a LastTouch.
     */
    interface AddFavoriteCallback {
        fun onResult(lastTouch: LastTouch)
        fun onError(error: String)
    }

    interface BookmarkCallback {
        fun onResult(list: List<Content>)
        fun onError(error: String)
    }

    /**
     * Success carries no data; of the calls here only deleteRecord uses this callback.
     */
    interface DeleteCallback {
        fun onSuccess()
        fun onError(error: String)
    }

    interface DeleteSeenCallback {
        fun onResult(lastTouch: LastTouch)
        fun onError(error: String)
    }

    interface SeenLastCallback {
        /**
         * A null seenLast is a success whose body could not be read into SeenLast, as
         * UserRepositoryImpl passes it on.
         */
        fun onResult(seenLast: SeenLast?)
        fun onError(error: String)
    }

    suspend fun getBookmark(
        userHash: String,
        lastSeen: String?,
        country: String,
        ids: String,
        callback: BookmarkCallback
    )

    suspend fun getSeenLast(
        userHash: String,
        lastSeen: String?,
        country: String,
        groupId: String,
        callback: SeenLastCallback
    )

    suspend fun addFavorite(userHash: String, lastTouch: String?, groupId: String, callback: AddFavoriteCallback)

    suspend fun deleteFavorite(userHash: String, lastTouch: String?, groupId: String, callback: AddFavoriteCallback)

    suspend fun deleteSeen(userHash: String, groupId: String, callback: DeleteSeenCallback)

    suspend fun deleteRecord(recordId: String, callback: DeleteCallback)
}
