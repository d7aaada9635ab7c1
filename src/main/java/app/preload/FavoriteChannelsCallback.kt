/*
 * Stores the ids of the user's favorite channels in the session when the remote call succeeds, and
 * on error logs the message and resets the stored ids to an empty list.
 */
package app.preload

import app.content.Content
import app.email.ErrorLogger

/**
 * Callback for Favorite Channels remote source
 */
class FavoriteChannelsCallback(private val preloadUserDataManager: PreloadUserDataManager
    ) : PreloadRemoteSource.FavoritesListCallback {

        override fun onSuccess(list: List<Content>) {
            val channelsIds = list.mapTo(ArrayList()) { it.id }
            preloadUserDataManager.sessionRepository.favoriteIds = channelsIds
        }

        override fun onError(message: String) {
            ErrorLogger.logError(message, "error", "onError ", message, "PreloadUserDataManager - favorite channel 2")

            // Resetting means a failed load never leaves earlier favorite channels in place.
            preloadUserDataManager.sessionRepository.favoriteIds = arrayListOf()
        }
    }
