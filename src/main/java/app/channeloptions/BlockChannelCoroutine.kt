/*
 * Adds the current channel, identified by its thumbnail string, through the pin repository. On
 * failure the error is logged and forwarded. On success the channel number joins the matching
 * profile's groups, and onOptions gets the index and whether that channel is the one now playing.
 */
package app.channeloptions

import android.util.Log
import app.pelnodex.PinRepository.ChannelCallback
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

suspend fun blockChannelCoroutine(viewModel: ChannelOptionsViewModel, onOptions: (Int?, Boolean?) -> Unit,
                                  indexChannel: Int, onError: (String) -> Unit) {
    // If pinRepository is null nothing runs and neither callback fires.
    viewModel.pinRepository?.pelnoDexAddChannel(viewModel.channelInfo.thumbnail,
        object : ChannelCallback{
            override fun onFailure(error: String) {
                Log.e("ChannelOptionsViewModel", "blockChannel $error")
                onError(error)
            }

            override fun onSuccess(success: Boolean) {
                // Throws NumberFormatException when the thumbnail is not a decimal integer.
                val channelIdx = Integer.parseInt(viewModel.channelInfo.thumbnail)
                // The add is skipped silently if no profile matches or its channel or groups is null.
                viewModel.settings.findMatchingItem()?.channel?.groups?.add(channelIdx)
                // The flag is false when the context is not a TVPlayerActivity, because the safe
                // cast yields null.
                onOptions(indexChannel, viewModel.channelInfo.thumbnail == (viewModel.context as? TVPlayerActivity)?.getCurrentChannelId())
            }
        })
}
