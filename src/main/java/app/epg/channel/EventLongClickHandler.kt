/*
 * On a long press of a mini EPG event, hands the channel and event to the controller's
 * onChannelEvent, then stops auto-hide and hides the guide.
 */
package app.epg.channel

import android.util.Log
import app.content.ChannelData
import app.content.Event

class EventLongClickHandler(private val controller: MiniEpgController) : (ChannelData, Event) -> Unit {
    override fun invoke(channel: ChannelData, event: Event) {
        Log.d("MiniEPG", "onEventLongClick channelName: ${channel.channelName} eventID:${event.eventName}")
        controller.onChannelEvent(channel, event)
        controller.cancelAutoHide()
        controller.setVisible(false)
    }
}
