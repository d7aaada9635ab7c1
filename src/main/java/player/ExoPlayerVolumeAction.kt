package player

import com.alrarix.cv_adrtv.player.exoplayer.ExoPlayerView
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A one-argument bound reference to changeTheVolume. "Z" in the descriptor is the JVM boolean
 * type.
 */
class ExoPlayerVolumeAction(playerView: Any) : Function1<Boolean, Unit>, FunctionReferenceImpl(1, playerView, ExoPlayerView::class.java, "changeTheVolume", "changeTheVolume(Z)V", 0)
{

    override fun invoke(p1: Boolean) {
        (this.receiver as ExoPlayerView).changeTheVolume(p1)
    }


}
