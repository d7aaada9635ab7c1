/*
 * Callback with the same effect as RestartTimerAction: restarts the activity's timer and continues
 * playback.
 */
package tv.player.callbacks

import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

class RestartTimerRef(private val activity: TVPlayerActivity) : () -> Unit {
    override fun invoke() = activity.restartTimerContinuePlayback()

}
