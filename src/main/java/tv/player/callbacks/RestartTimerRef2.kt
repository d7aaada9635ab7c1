/*
 * Callback that asks the player activity to restart its continue-playback timer.
 */
package tv.player.callbacks

import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

class RestartTimerRef2(
    private val activity: TVPlayerActivity
) : () -> Unit {

    override fun invoke() {
        activity.restartTimerContinuePlayback()
    }
}
