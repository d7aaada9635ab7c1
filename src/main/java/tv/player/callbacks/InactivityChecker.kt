/*
 * Callback that takes an inactivity flag and shows the mini EPG only when the flag is false and
 * nothing else is in the way: no overlay block, no full EPG, no showing options dialog and no
 * resumed option notification.
 */
package tv.player.callbacks

import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

internal class InactivityChecker(private val activity: TVPlayerActivity) : (Boolean) -> Unit {
    override fun invoke(boolean: Boolean) {
        val dialogShowing =
            activity.channelOptionsDialog != null && activity.channelOptionsDialog!!.isShowing!!
        if (!boolean && !activity.isOverlayBlocked && activity.fullEpgFragment == null && !dialogShowing && activity.optionNotification?.isResumed != true) {
            // A pending EPG data change is consumed once instead of showing the mini EPG.
            if (activity.epgDataChanged) {
                activity.epgDataChanged = false
            } else {
                activity.showMiniEpg()
            }
        }
    }

}
