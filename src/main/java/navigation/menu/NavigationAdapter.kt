/*
 * Binds a mutable list of ChildNode entries into NavigationViewHolder rows, treating the row whose
 * code equals selectedItem's code as selected. Each bind applies the unfocused style, chooses the
 * focused or plain icon, and attaches click and focus listeners. The focus listener captures that
 * row's position and selection flag. listener must be assigned before any row is created.
 */
package navigation.menu

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.config2.SessionRepository
import app.content.ChildNode
import app.ribbon.ActionClickListener
import com.alrarix.clarovideo_atv.databinding.ItemNavigationBinding

internal class NavigationAdapter : RecyclerView.Adapter<NavigationViewHolder>() {

    init {
        SessionRepository.getInstance()
    }

    /**
     * Replacing or editing this list does not notify the adapter; callers must trigger the refresh
     * themselves.
     */
    var items = mutableListOf<ChildNode>()
    var listener: NavigationEvents? = null
    var selectedItem: ChildNode? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: NavigationViewHolder, position: Int) {
        val item = items[position]
        // With selectedItem null no row matches, so every row is drawn unselected.
        val selected = item.code == selectedItem?.code
        holder.applyStyle(selected, false)
        if (selected) {
            holder.showFocusedItem(item)
        } else {
            holder.showItem(item)
        }

        holder.itemView.setOnClickListener(ActionClickListener(item, holder, 1))
        // Position and selection are frozen into the listener, so a row reflects a new
        // selectedItem only after it is bound again.
        holder.itemView.onFocusChangeListener =
            ItemFocusListener(holder, selected, position, item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NavigationViewHolder {
        // Throws a NullPointerException if listener was not set before the first row is created.
        val listener = listener!!
        val binding = ItemNavigationBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NavigationViewHolder(binding, listener)
    }
}
