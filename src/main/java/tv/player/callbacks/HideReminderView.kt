/*
 * Callback that hides the player's reminder view; GONE also frees the view's layout space.
 */
package tv.player.callbacks

import android.view.View
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

class HideReminderView(
    private val activity: TVPlayerActivity
) : () -> Unit {

    override fun invoke() {
        activity.binding.reminderView.visibility =
            View.GONE
    }
}
