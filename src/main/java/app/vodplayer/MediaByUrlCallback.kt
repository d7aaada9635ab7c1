/*
 * Receives the media record fetched by URL and hands it to the view model with a fixed drm value.
 */
package app.vodplayer

import android.util.Log
import app.media.PlayerMedia
import app.player.repository.PlayerMediaRepository

class MediaByUrlCallback(private val viewModel: VodPlayerViewModel) : PlayerMediaRepository.PlayerMediaCallback {
    override fun onSuccess(playerMedia: PlayerMedia) {
        viewModel.onMediaLoaded(playerMedia, drm = "dashwv")
    }

    override fun onError(error: String) {
        // Clearing the flag on error stops isLoading from staying true when no media will arrive.
        viewModel.isLoading.setValue(false)
        Log.d("VODPlayerMediaViewModel", "onPlayerMedia Error: $error")
    }
}
