/*
 * Shows or hides the player controls fragment in a single committed transaction.
 */
package app.vodplayer

import app.episode.ui.ControlsFragment
import com.alrarix.cv_adrtv.player_vod.ui.VODPlayerActivity

class FragmentHideAction(private val activity: VODPlayerActivity, private val fragment: ControlsFragment) : Function1<Boolean, Unit> {
    override fun invoke(show: Boolean) {
        val fragmentManager = activity.supportFragmentManager

        fragmentManager.beginTransaction().apply {
            // Shows only when asked to and the view model has neither auto-played nor is waiting
            // for entitlement; show true with hasAutoPlayed true makes takeIf yield null, so the
            // fragment is hidden.
            show.takeIf { it && !activity.playerViewModel.hasAutoPlayed && !activity.playerViewModel.waitingForEntitlement }?.let {
                show(fragment)
            } ?: run {
                hide(fragment)
            }
            commit()
        }
    }
}
