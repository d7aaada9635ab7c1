/*
 * Requests the current user's favorite channels; a missing session key is sent as an empty string,
 * and a current user must exist.
 */
package app.preload

suspend fun PreloadUserDataManager.loadUserFavoriteChannels() {
            remoteSource.getUserFavoriteChannels(
                sessionRepository.currentUser!!.userHash,
                sessionRepository.currentUser!!.lastTouch?.favorite,
                sessionRepository.sessionKey.orEmpty(),
                FavoriteChannelsCallback(this)
            )
        }
