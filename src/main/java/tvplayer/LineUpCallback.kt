package tvplayer

import api.ContentApi
import channel.Channel
import channel.Channels

/**
 * Callback para gestionar la lista de canales
 *
 * @param viewModel objeto Viewmodel para gestionar la l√≥gica.
 * @param filter Boolean en el caso de aplicar favoritos.
 */
class LineUpCallback(private val viewModel: EPGViewModel, private val filter: Boolean) :
    ContentApi.DownloadCallback {

    override fun onError(error: String) {
        viewModel.loadingLiveData.setValue(false)
        return
    }

    override fun onDownload(lineUp: Channels) {
        // With filter on, only channels whose groupId string is in favoriteChannelIds are kept.
        // Empty favorites or an empty lineup give an empty list, not the full lineup.
        val channels = if(filter) {
            val lstChannels = ArrayList<Channel>()
            viewModel.config.let {
                viewModel.favoriteChannelIds = it.favoriteIds
                if(!viewModel.favoriteChannelIds.isNullOrEmpty() && lineUp.channels.isNotEmpty()) {
                    lineUp.channels.forEach { channel: Channel ->
                        if (viewModel.favoriteChannelIds!!.contains(channel.groupId.toString())) {
                            lstChannels.add(channel)
                        }
                    }
                }
            }
            Channels(lstChannels)
        } else {
            lineUp
        }
        // Set at once: the page of channels below is taken from it.
        viewModel.groupsLiveData.value = channels
        // The cache keeps the first unfiltered lineup, and later downloads never replace it.
        if (viewModel.channelsCache == null) {
            viewModel.channelsCache = lineUp
        }
        // This runs before the EPG request, whose channel ids are built from visibleFrom and
        // visibleTo.
        viewModel.updateVisibleWindow()
        viewModel.requestEpgChannel(
            viewModel.rangeStartMillis, viewModel.rangeEndMillis,
            viewModel.buildChannelIdList(
                viewModel.visibleFrom,
                viewModel.visibleTo
            )
        )
        return
    }
}
