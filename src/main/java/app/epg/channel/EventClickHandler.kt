/*
 * Decides what a click on a mini EPG event does: tune the player activity, start catch-up
 * playback, show a warning, or just hide the guide. It compares the clicked event with the
 * controller's last event and current channel to tell whether it is already playing.
 */
package app.epg.channel

import android.util.Log
import app.content.ChannelData
import app.content.Event
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

class EventClickHandler(private val controller: MiniEpgController) : (ChannelData, Event) -> Unit {
    override fun invoke(channel: ChannelData, event: Event) {
        Log.d("MiniEPG", " onEventClick channelName: ${channel.channelName} eventID:${event.eventName}")
        when {
            event.isOnAir -> {
                // With no last event, the let yields null, so the comparison is false and only a
                // different channel group tunes; otherwise the event is already showing and the
                // guide just closes.
                if ((controller.lastEvent?.let { it.eventAlfId != event.eventAlfId } == true) || channel.groupId != controller.channel.groupId) {
                    (controller.context as TVPlayerActivity).tuneToChannel(channel)
                } else {
                    controller.cancelAutoHide()
                    controller.setVisible(false)
                }
            }

            event.isEnded -> {
                // Without a previous event, 0 stands in so it never matches the clicked one
                if ((controller.lastEvent?.eventAlfId ?: 0) != event.eventAlfId) {
                    val context = (controller.context as TVPlayerActivity)
                    if (event.isWithinRecordingWindow && event.isCatchup) {
                        // Catch-up starts only when the event id also differs from the last event;
                        // a matching id falls back to the warning path.
                        if ((controller.lastEvent?.eventId ?: 0) != event.eventId) {
                            context.handleChannelSelection(channel, event.eventId)
                        } else {
                            context.switchChannelOrWarnPast(channel, false)
                        }
                    } else {
                        context.switchChannelOrWarnPast(channel, false)
                    }
                } else {
                    controller.cancelAutoHide()
                    controller.setVisible(false)
                }
            }

            else -> (controller.context as TVPlayerActivity).switchChannelOrWarn(channel, event, false)
        }
    }
}
