/*
 * Handles the continue-or-restart prompt for one media item. Dismiss shows a message for the
 * item's group id. Both choices clear episode tracking, make the item current and request START
 * tracking, and only onFromNow first sets pendingSeekPosition to the saved initial playback
 * position.
 */
package app.vodplayer

import app.media.PlayerMedia
import app.playing.modal.ContinueRestartCallbacks
import playback.PlaybackEvent

class PlaybackStateListener(
    private val viewModel: VodPlayerViewModel,
    private val item: PlayerMedia
) : ContinueRestartCallbacks {

    override fun dismiss() {
        viewModel.playerView.showMessage(item.group?.common?.id)
    }


    override fun onFromNow() {
        with(viewModel) {
            episodeTracking = false
            pendingSeekPosition = item.media!!.initialPlaybackInSeconds
            currentMedia.value = item
            requestTracking(PlaybackEvent.START, item)
        }
    }

    override fun onFromStart() {
        with(viewModel) {
            episodeTracking = false
            currentMedia.value = item
            requestTracking(PlaybackEvent.START, item)
        }
    }

}
