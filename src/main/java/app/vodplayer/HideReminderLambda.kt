/*
 * Deferred action that takes the reminder view out of the activity's layout by setting it GONE.
 */
package app.vodplayer

import android.view.View
import com.alrarix.cv_adrtv.player_vod.ui.VODPlayerActivity

class HideReminderLambda(private val activity: VODPlayerActivity) : Function0<Unit> {
    override fun invoke() {
        activity.binding.reminderView.visibility = View.GONE
    }
}
