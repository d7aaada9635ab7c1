package app.channeloptions

import api.ContentApi

/**
 * Forwards a repository status or error result to the given callbacks.
 */
class DeleteEpisodeCallback(
    private val successCallback: () -> Unit,
    private val errorCallback: (String) -> Unit
) : ContentApi.StatusCallback {
    override fun onStatus(success: Boolean) {
        this.successCallback.invoke()
    }

    /**
     * Error messages reach the caller's handler unchanged, with no retry or wrapping.
     */
    override fun onError(error: String) {
        this.errorCallback(error)
    }
}
