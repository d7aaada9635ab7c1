/*
 * Restyles one navigation row on each focus change, using the selection flag and list position
 * captured when the row was bound.
 */
package navigation.menu

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.contentlabel.setScale
import app.content.ChildNode

internal class ItemFocusListener(
    private val holder: NavigationViewHolder,
    private val selected: Boolean,
    private val position: Int,
    private val item: ChildNode,
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        holder.applyStyle(selected, hasFocus)
        // Only when the row gains focus inside a RecyclerView does it report the menu as shown and
        // scroll the list to this row's position.
        if (hasFocus && v.parent is RecyclerView) {
            holder.listener.onMenuShown()
            (v.parent as RecyclerView).smoothScrollToPosition(position)
        }
        v.setScale(if (hasFocus) 1.25f else 1f)
        // A selected row keeps its focused icon even after it loses focus.
        if (selected || hasFocus) {
            holder.showFocusedItem(item)
        } else {
            holder.showItem(item)
        }
    }
}
