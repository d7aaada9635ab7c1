/*
 * Toggles whether a content item is a favorite, treating hasStartPosition as the flag that says it
 * is one now.
 */
package app.vodplayer

suspend fun VodPlayerViewModel.addDeleteFavorite(contentId: String) {

    // The flag flips before the request is sent, and neither callback's error path resets it.
    if (hasStartPosition) {

        hasStartPosition = false
        // Removal is sent with the user hash; currentUser and its lastTouch favorite must be
        // non-null, or the !! throws.
        userRepository.deleteFavorite(
            appConfig.currentUser?.userHash!!, appConfig.currentUser?.lastTouch?.favorite!!, contentId, AddFavoriteCallback(this, contentId)
        )
    } else {

        hasStartPosition = true
        // Adding is sent with the playback config's user token instead of the user hash.
        userRepository.addFavorite(
            appConfig.getPlaybackConfig()?.userToken!!, appConfig.currentUser?.lastTouch?.favorite!!, contentId, DeleteFavoriteCallback(this, contentId)
        )
    }
}
