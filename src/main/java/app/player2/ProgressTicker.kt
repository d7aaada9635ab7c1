/*
 * On each tick with the plugin flag false, calls owner.updateBitrate for a bitrate above
 * owner.bitrateThreshold and again when the owner is active and its player reports state 3.
 */
package app.player2

import app.monitoring.core.MonitoringTimer
import androidx.media3.exoplayer.ExoPlayer as m_2

class ProgressTicker(val owner: BaseAdapter) : MonitoringTimer.TimerListener {

    override fun onTick(timeUntilFinish: Long) {
        // Only runs while the plugin flag is present and set to false.
        if (owner.plugin?.enabled != false) {
            return
        }

        // A null bitrate or one equal to the threshold skips this call.
        owner.bitrate
            ?.takeIf { it > owner.bitrateThreshold }
            ?.also {
                owner.updateBitrate()
            }

        if (owner.isActive) {
            val player = owner.player as m_2?
            if (player != null && player.playbackState == 3) {
                owner.updateBitrate()
            }
        }
    }
}
