/*
 * Receives the line-up download started by ItemRibbonViewModel.playContent and picks the channel
 * to play. It opens the player only if the view model already reports the channel ready.
 */
package app.navigation.viewmodel

import api.ContentApi
import channel.Channel
import channel.Channels

class LineUpCallback(private val viewModel: ItemRibbonViewModel, private val channelId: String) :
        ContentApi.DownloadCallback {

    override fun onError(error: String) {
        viewModel.loadingState.value = false
        viewModel.errorState.value = true
    }

    override fun onDownload(channels: Channels) {
        viewModel.appConfig.episodeList = channels.channels
        var selectedChannelList = ArrayList<Channel?>()
        for (channel in channels.channels) {
            // channelId must parse as an Int. For "7" and group ids 3, 7, 7, the list holds both
            // 7s and the first one is used.
            if (channel.groupId == channelId.toInt()) {
                selectedChannelList.add(channel)
            }
        }
        if (selectedChannelList.isEmpty()) {
            selectedChannelList = ArrayList()
            // With no direct match, falls back to every channel whose group id is a key of
            // itemsById.
            for (channel in channels.channels) {
                var groupItems = false
                val items = viewModel.appConfig.itemsById
                if (items != null) {
                    groupItems = items.keys.contains(channel.groupId)
                }
                if (groupItems) {
                    selectedChannelList.add(channel)
                }
            }
        }
        if (selectedChannelList.isEmpty()) {
            // When no channel matches at all, openPlayer(false, ...) takes the purchase-info path.
            viewModel.openPlayer(false, channelId)
        } else {
            viewModel.selectedChannel = selectedChannelList[0]
            viewModel.channelSelected = true
            val id = viewModel.selectedChannel?.groupId.toString()
            if (viewModel.channelSelected && viewModel.channelReady) {
                viewModel.openPlayer(true, id)
            }
        }
    }
}
