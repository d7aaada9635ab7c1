package app.vodplayer

import android.util.Log
import app.ralvonor.PelnoDexListener
import app.media.PlayerMedia
import playback.PlaybackEvent

class ParentalPinListener(
    private val viewModel: VodPlayerViewModel,
    private val item: PlayerMedia
) : PelnoDexListener {

    override fun onPinAccepted() {
        with(viewModel) {
            episodeTracking = false
            // Continue/restart is offered only for a non-trailer item on a first start that has a
            // saved position above 0. Otherwise start tracking begins at once.
            if (!isTrailer && firstStart && (item.media?.initialPlaybackInSeconds ?: 0) > 0) {
                playerView.showPurchaseOptions(PlaybackStateListener(viewModel, item))
            } else {
                currentMedia.value = item
                requestTracking(PlaybackEvent.START, item)
            }
            firstStart = false
        }
    }

    override fun onPinRejected() {
        // A wrong PIN only logs; no state changes here.
        Log.d("VODPlayerMediaViewModel", "Wrong parental pin")
    }

    override fun onDismissRequested() {
        viewModel.playerView.showMessage(item.group?.common?.id)
    }

}
