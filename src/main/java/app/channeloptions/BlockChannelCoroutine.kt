package app.channeloptions

import android.util.Log
import api.ContentApi.ChannelCallback

suspend fun blockChannelCoroutine(viewModel: ChannelOptionsViewModel, onOptions: (Int?, Boolean?) -> Unit,
                                  indexChannel: Int, onError: (String) -> Unit) {
    viewModel.pinRepository?.pelnoDexAddChannel(viewModel.channelInfo.channelNumber,
        object : ChannelCallback{
            override fun onFailure(error: String) {
                Log.e("ChannelOptionsViewModel", "blockChannel $error")
                onError(error)
            }

            override fun onSuccess(success: Boolean) {
                // This throws NumberFormatException for a non-numeric channel number, before the
                // local parental list changes.
                val channelIdx = Integer.parseInt(viewModel.channelInfo.channelNumber)
                // The add is skipped silently if parental, channel or groups is null.
                viewModel.settings.parental?.channel?.groups?.add(channelIdx)
                // The second argument is true when the blocked channel is the one currently tuned.
                onOptions(indexChannel, viewModel.channelInfo.channelNumber == viewModel.currentChannelNumber)
            }
        })
}
