/*
 * Function1 that forwards its Boolean to changeTheVolume on the receiver, which must be an
 * ExoPlayerView.
 */
package player

import com.alrarix.cv_adrtv.player.exoplayer.ExoPlayerView

class ExoPlayerVolumeAction(private val receiver: Any) : Function1<Boolean, Unit>
{

    override fun invoke(p1: Boolean) {
        (this.receiver as ExoPlayerView).changeTheVolume(p1)
    }


}
