/*
 * Deferred action that makes the VOD player activity resume playback through its restart-timer
 * handler.
 */
package app.vodplayer

import com.alrarix.cv_adrtv.player_vod.ui.VODPlayerActivity

class ContinuePlaybackReference(private val activity: VODPlayerActivity) : Function0<Unit> {
    override fun invoke() {
        activity.onRestartTimerContinuePlayback()
    }
}
