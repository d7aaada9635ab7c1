/*
 * RecyclerView holder rooted at its binding's layout, whose parent FocusScaleListener scrolls.
 */
package app.ribbon

import androidx.recyclerview.widget.RecyclerView
import app.binding.LayoutHolder

class RibbonItemViewHolder(val binding: LayoutHolder) : RecyclerView.ViewHolder(binding.layout) {
}
