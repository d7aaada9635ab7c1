/*
 * Callback that passes the received inactivity flag straight to the view model's channel source
 * loading.
 */
package tv.player.callbacks

import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

internal class InactivityCloseRef(private val activity: TVPlayerActivity) : (Boolean) -> Unit {
    override fun invoke(inactivity: Boolean) {
        activity.tvViewModel.loadChannelSource(inactivity)
    }

}
