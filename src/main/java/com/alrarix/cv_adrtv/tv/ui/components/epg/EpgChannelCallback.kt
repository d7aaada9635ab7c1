package com.alrarix.cv_adrtv.tv.ui.components.epg

import android.widget.Toast
import app.content.ChannelData
import channel.Channel
import channel.EPGChannels
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity

class EpgChannelCallback(
    private val fragment: ProgramGuideFragment,
    private val channel: Channel
) : ProgramGuideFragment.ChannelsCallback {

    /**
     * Only the first loaded channel is selected. fragment.context must be a TVPlayerActivity, or
     * the cast throws. An empty list shows the same toast as onError.
     */
    override fun onChannels(epgChannels: EPGChannels) {
        if (epgChannels.channels.isNotEmpty()) {
            val activity = fragment.context as TVPlayerActivity
            val firstChannel = epgChannels.channels[0]
            activity.handleChannelSelection(
                firstChannel as ChannelData,
                -1
            )
        } else {
            Toast.makeText(
                fragment.context,
                "Channel " + channel.name + " not available",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onError() {
        Toast.makeText(
            fragment.context,
            "Channel " + channel.name + " not available",
            Toast.LENGTH_SHORT
        ).show()
    }
}
