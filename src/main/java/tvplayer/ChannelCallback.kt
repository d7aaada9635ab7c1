/*
 * Receives the result of a single-channel request from ContentApi, logs it with the channel id,
 * and forwards it to the program guide listener.
 */
package tvplayer

import android.util.Log
import api.ContentApi
import channel.EPGChannels
import com.alrarix.cv_adrtv.tv.ui.components.epg.ProgramGuideFragment

/**
 * Callback para cargar los EpgLineUp de un solo canal.
 */
class ChannelCallback(
    private val channelId: String,
    private val listener: ProgramGuideFragment.ChannelsCallback,
) : ContentApi.ChannelCallback {

    override fun onError(error: String) {
        Log.e("EPGChannelByChannel", "onError: $error")
        // The error text is only logged; the listener is told that the request failed but does not
        // get the text.
        listener.onError()
    }

    override fun onChannels(channels: EPGChannels) {
        Log.d("EPGChannelByChannel", "onSuccessChannel: $channelId")
        // applyChannelInfoToEvents runs on every channel before the listener receives the list.
        channels.channels.forEach { channel ->
            channel.applyChannelInfoToEvents()
        }
        listener.onChannels(channels)
    }
}
