package epg.options

import android.view.View
import app.media.NodeData
import guide.GridOption

/**
 * Click of a category button of the options grid: reports the option with the node's text, the
 * key the dialog refocuses on resume.
 */
internal class ContentClickListener(
    private val clickListener: ((GridOption<*>, String) -> Unit)?,
    private val option: GridOption<*>,
    private val nodeData: NodeData
) : View.OnClickListener {

    override fun onClick(view: View) {
        clickListener?.invoke(option, nodeData.text)
    }
}
