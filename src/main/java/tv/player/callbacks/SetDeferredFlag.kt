/*
 * Callback that sets the opened-from-navigation flag when given true; false leaves the flag
 * unchanged.
 */
package tv.player.callbacks

import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

// Deferred entry flag
class SetDeferredFlag(
    private val activity: TVPlayerActivity
) : (Boolean) -> Unit {

    override fun invoke(value: Boolean) {
        if (value) {
            activity.openedFromNavigation = true
        }
    }
}
