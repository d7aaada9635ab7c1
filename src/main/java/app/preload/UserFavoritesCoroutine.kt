/*
 * Requests the current user's favorite content, filtered by the SDK filter list for the session
 * country, or by an empty string when there is none.
 */
package app.preload

/**
 * Operations call for get content user favorites
 */
suspend fun PreloadUserDataManager.loadUserFavorites() {
            remoteSource.getUserFavorites(
                sessionRepository.currentUser!!.userHash,
                sessionRepository.currentUser!!.lastTouch?.favorite,
                sessionRepository.getSdk().getFilterList(sessionRepository.country).orEmpty(),
                UserFavoritesCallback(this)

            )

    }
