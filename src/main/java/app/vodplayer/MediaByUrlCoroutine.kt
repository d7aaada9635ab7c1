/*
 * Requests the player media record for a URL; MediaByUrlCallback handles the reply.
 */
package app.vodplayer

suspend fun VodPlayerViewModel.getMediaByURL(url: String) {
    vodRepository.getPlayerMediaRecord(url, MediaByUrlCallback(this))
}
