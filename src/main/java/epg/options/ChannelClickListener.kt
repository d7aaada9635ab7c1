package epg.options

import android.view.View
import channel.Channel
import guide.GridOption

/**
 * Click of a channel of the options grid: reports the option with the channel id, the key the
 * dialog refocuses on resume.
 */
internal class ChannelClickListener(
    private val clickListener: ((GridOption<*>, String) -> Unit)?,
    private val option: GridOption<*>,
    private val channel: Channel
) : View.OnClickListener {

    override fun onClick(view: View) {
        clickListener?.invoke(option, channel.id.toString())
    }
}
