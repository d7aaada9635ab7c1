package app.search.viewmodel

import androidx.lifecycle.viewModelScope
import api.ContentApi
import kotlinx.coroutines.launch
import channel.Channels

internal class LineUpCallback(
    private val viewModel: SearchViewModel,
    private val groupId: String,
    private val channelId: String
) : ContentApi.DownloadCallback {
    override fun onDownload(data: Channels) {
        // groupId must be numeric, or toInt throws NumberFormatException. It is matched against
        // the channel's group id.
        val foundChannels =
            data.channels.filter { it.groupId == groupId.toInt() }

        val currentChannel = viewModel.paywayChannels[groupId.toInt()]
        // Plays the first matching channel only when the group is known and playable. Otherwise it
        // requests the group's purchase buttons with loading still set.
        if (foundChannels.isNotEmpty() && currentChannel?.isPlayable == true) {
            val channelToPlay = foundChannels[0]
            viewModel.isLoading.postValue(false)
            viewModel.searchView.onLineUpItemSelected(
                channelToPlay,
                viewModel.selectedEvent,
                currentChannel
            )
        }
        else {
            viewModel.viewModelScope.launch { PurchaseButtonGroupContinuation(viewModel, groupId, channelId)() }
        }
    }

    override fun onError(error: String) {
        viewModel.isLoading.postValue(false)
    }

}
