/*
 * Callback that passes a chosen event to the activity's one-argument showProgramOptions call.
 */
package tv.player.callbacks

import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import app.content.Event

// Show program options callback
class ShowProgramOptionsRef(private val activity: TVPlayerActivity) : (Event) -> Unit {
    override fun invoke(p: Event) {
        activity.showProgramOptions(p)
    }
}
