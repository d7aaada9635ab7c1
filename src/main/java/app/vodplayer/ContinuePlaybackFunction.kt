/*
 * Deferred action that tells the VOD player activity to continue playback from its restart timer.
 */
package app.vodplayer

import com.alrarix.cv_adrtv.player_vod.ui.VODPlayerActivity

class ContinuePlaybackFunction(private val activity: VODPlayerActivity) : Function0<Unit> {
    override fun invoke() {
        activity.onRestartTimerContinuePlayback()
    }
}
