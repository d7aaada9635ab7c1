/*
 * Callback that toggles play and pause, restarts the playback counter without the error delay,
 * dismisses any info fragment and hides a visible reminder view.
 */
package tv.player.callbacks

import android.view.View
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

internal class PlayerHideAction(
    private val activity: TVPlayerActivity
) : () -> Unit {
    override fun invoke() {
        activity.tvViewModel.togglePlayPause()
        activity.tvViewModel.startPlaybackCounter(isDelayOnError = false)
        activity.infoFragment?.dismiss()
        // The activity's binding must already be set here, or the forced unwrap throws.
        if (activity.binding!!.reminderView.visibility == View.VISIBLE) {
            activity.binding!!.reminderView.hide()
        }
    }

}
