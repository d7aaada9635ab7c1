/*
 * Scales a tile to 1.2 while it is focused and back to 1 otherwise. On gaining focus, it also
 * calls the holder's restartTimer and smooth-scrolls the parent RecyclerView to the position
 * captured when the tile was bound.
 */
package epg.options

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.contentlabel.setAnimatorScale

internal class ItemFocusListener(
    private val holder: ChannelGridAdapter.Holder,
    private val position: Int
) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, focused: Boolean) {
        val animatorViewPropertyAnimator = view.animate()
        animatorViewPropertyAnimator.setAnimatorScale(if (focused) 1.2f else 1f)

        if (focused) {
            holder.restartTimer()
            val epgGridView =
                holder.binding.root.parent as RecyclerView
            epgGridView.smoothScrollToPosition(position)
        }
    }
}
