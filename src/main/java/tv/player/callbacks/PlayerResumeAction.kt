/*
 * Callback that only restarts the playback counter, with the on-error delay enabled.
 */
package tv.player.callbacks

import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

internal class PlayerResumeAction(
    private val activity: TVPlayerActivity
) : () -> Unit {
    override fun invoke() {
        activity.tvViewModel.startPlaybackCounter(isDelayOnError = true)
    }

}
