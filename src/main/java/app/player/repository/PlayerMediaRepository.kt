/*
 * Declares how player media is fetched, either from content parameters or from a record URL.
 * Results are delivered through a success-or-error callback rather than returned.
 */
package app.player.repository

import app.media.PlayerMedia

interface PlayerMediaRepository {
    /**
     * retryCount defaults to 0 through this declaration, and implementations inherit that default.
     */
    suspend fun getPlayerMedia(
        useDeviceParams: Boolean,
        userHash: String?,
        groupId: String,
        contentId: String?,
        preview: Int,
        css: Int,
        streamType: String,
        userToken: String?,
        paywayToken: String?,
        preferredAudio: String?,
        preferredSubtitle: String?,
        callback: PlayerMediaCallback,
        retryCount: Int? = 0
    )
    suspend fun getPlayerMediaRecord(url: String, callback: PlayerMediaCallback)

    interface PlayerMediaCallback {
        fun onSuccess(data: PlayerMedia)
        fun onError(message: String)
    }
}
