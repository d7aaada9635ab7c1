/*
 * Callback that makes the activity restart its timer and continue playback.
 */
package tv.player.callbacks

import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

class RestartTimerAction(private val activity: TVPlayerActivity) : () -> Unit {
    override fun invoke() = activity.restartTimerContinuePlayback()

}
