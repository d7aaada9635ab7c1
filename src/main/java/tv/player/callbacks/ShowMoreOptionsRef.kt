/*
 * Callback that builds the more-options menu for a channel and its selected event, wires the
 * menu's actions back to the activity through the other callback classes, then shows it.
 */
package tv.player.callbacks

import app.channeloptions.MoreOptionsMenuFragment
import app.content.ChannelData
import app.content.Event
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

class ShowMoreOptionsRef(private val activity: TVPlayerActivity) : (ChannelData, Event) -> Unit {
    override fun invoke(channel: ChannelData, current_event: Event) {
        val fragment = MoreOptionsMenuFragment(
            channel = channel,
            selected_event = current_event,
            program = activity.tvViewModel.currentProgram,
            showGroups = ShowFullEpgRef(activity),
            showOptions = ShowProgramOptionsRef(activity),
            showStatus = ShowPlayerControlsRef(activity),
            restartTimer = RestartTimerRef(activity)
        )
        // The dialog is stored before it is shown so that InactivityChecker sees it and skips the
        // mini EPG while it is showing.
        activity.channelOptionsDialog = fragment
        fragment.show(activity.supportFragmentManager, "menuOptions")
    }
}
