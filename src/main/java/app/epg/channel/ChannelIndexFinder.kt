/*
 * Locates a channel in the EPG list by its group id, and picks a starting event index from the
 * view model's retry count.
 */
package app.epg.channel

import app.content.ChannelData
import channel.EPGChannels
import tvplayer.EPGViewModel

class ChannelIndexFinder(
    val vm: EPGViewModel,
    val epgChannels: EPGChannels
) {

    /**
     * Searches the list passed in, not the field of the same name; a non-numeric id throws
     * NumberFormatException, and no match returns -1.
     */
    fun getChannelIndex(channelGroupId: String,epgChannels: EPGChannels): Int {
        var index = 0
        for (channel in epgChannels.channels) {
            if (channel.groupId == channelGroupId.toInt()) {
                return index
            }
            index++
        }
        return -1
    }
    fun getChannelPosition(channel: ChannelData): Int {
        val retryCount: Int = vm.retryCount
        val position =
            if (retryCount > 0) channel.indexOfEvent(retryCount) else channel.indexOfFirstAvailableEvent()

        return if (position == -1) 0 else position
    }
}
