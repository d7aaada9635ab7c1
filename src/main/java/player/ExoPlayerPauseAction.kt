package player

import com.alrarix.cv_adrtv.player.exoplayer.ExoPlayerView
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A bound function reference whose receiver must be an ExoPlayerView. Any other receiver fails
 * with a cast error on invoke.
 */
class ExoPlayerPauseAction(playerView: Any) : Function0<Unit>, FunctionReferenceImpl(0, playerView, ExoPlayerView::class.java, "onPause", "onPause()V", 0) {

    override fun invoke() {
        (this.receiver as ExoPlayerView).onPause()
    }


}
