/*
 * Callback that points an existing mini EPG at the view model's current program and current item,
 * and only for a channel that has events.
 */
package tv.player.callbacks

import app.content.ChannelData
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

class MiniEpgUpdater(private val activity: TVPlayerActivity) : (ChannelData?) -> Unit {
    override fun invoke(channel_group: ChannelData?) {
        // A null channel, an empty or null event list, or no current program leaves the mini EPG
        // unchanged.
        if (activity.miniEPG != null && channel_group != null && channel_group.events?.isNotEmpty() == true && activity.tvViewModel.currentProgram != null) {
            activity.miniEPG!!.setChannel(activity.tvViewModel.currentProgram!!)
            activity.miniEPG!!.lastEvent = activity.tvViewModel.currentItem
        }
    }

}
