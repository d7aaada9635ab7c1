/*
 * Callback that, given true, builds a continue-playback dialog, shows it and starts the playback
 * counter; given false, it does nothing.
 */
package tv.player.callbacks

import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import app.playback2.ContinuePlaybackDialog

// Continue playback dialog
class ShowContinuePlaybackDialog(
    private val activity: TVPlayerActivity
) :
    (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        if (value) {
            // The dialog is stored in the activity field because the dismiss handler reads that
            // field later and passes the stored instance to the timer restart.
            activity._infoFragment = ContinuePlaybackDialog(
                keepPlaying = true,
                onResult = { activity.hideInfo() },
                onDismiss = { activity._infoFragment?.let { instance -> activity.restartTimerIfFromPlayer(instance) } },
                onContinue = { activity.resumePlayback() }
            )
            activity._infoFragment?.show(activity.supportFragmentManager, "continue_playback_dialog")
            activity.tvViewModel.startPlaybackCounter(true)
        }
    }
}
