/*
 * Shows a list of Order entries as full-width buttons, marks the one whose order equals
 * selected's, and reports clicks through onItemClick. Each bound button gets its own rounded
 * background, which is recoloured on focus change through the holder's resolveColor.
 */
package app.filter

import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.content.Order

class FilterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var selected: Order? = null

    var onItemClick: ((Order) -> Unit)? = null

    val items: MutableList<Order> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // onItemClick must be set before the first holder is created, because each holder keeps
        // the lambda it was given and a later change never reaches existing holders.
        return FilterViewHolder(
            button = Button(parent.context),
            onClick = onItemClick!!
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        with(holder as FilterViewHolder) {
            val item = items[position]
            // isSelected is fixed at bind time, so changing selected shows nothing until the items
            // are bound again.
            val isSelected = item.order == selected?.order

            button.text = androidx.core.text.HtmlCompat.fromHtml(item.label, 0)
            val buttonBg = GradientDrawable().apply {
                cornerRadius =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, context.resources.displayMetrics)
                setColor(resolveColor(isSelected, false))
            }
            button.background = buttonBg
            button.setOnClickListener {
                onClick(item)
            }
            button.setOnFocusChangeListener { _, hasFocus ->
                buttonBg.setColor(resolveColor(isSelected, hasFocus))
            }
        }
    }
}
