/*
 * Stores the ids of the user's favorite content in the session on success.
 */
package app.preload

import app.content.Content
import app.email.ErrorLogger

/**
 * Callback for user favorites remote source
 */
class UserFavoritesCallback 
    (private val preloadUserDataManager: PreloadUserDataManager
    ) : PreloadRemoteSource.FavoritesListCallback {

        override fun onSuccess(list: List<Content>) {
            val contentIds = list.mapTo(ArrayList()) { it.id }
            preloadUserDataManager.sessionRepository.contentIds = contentIds
        }

        // Unlike the favorite channels callback, an error leaves the stored content ids unchanged.
        override fun onError(message: String) {
            ErrorLogger.logError(message, "error", "onError ", message, "PreloadUserDataManager")
        }



    }
