/*
 * Function0 that calls onPause on the receiver, which must be an ExoPlayerView.
 */
package player

import com.alrarix.cv_adrtv.player.exoplayer.ExoPlayerView

class ExoPlayerPauseAction(private val receiver: Any) : Function0<Unit> {

    override fun invoke() {
        (this.receiver as ExoPlayerView).onPause()
    }


}
