/*
 * Callback that asks the activity to show its player controls.
 */
package tv.player.callbacks

import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

internal class ShowPlayerControlsRef(private val activity: TVPlayerActivity) : () -> Unit {
    override fun invoke() {
        activity.showPlayerControls()
    }

}
