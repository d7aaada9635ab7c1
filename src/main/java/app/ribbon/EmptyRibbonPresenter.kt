/*
 * Presents a module that has no items as a non-focusable placeholder ribbon. View creation checks
 * the layout's required children by hand and wraps them in an EmptyListViewHolder. Binding then
 * picks the module's placeholder name and derives translation and asset keys from it. It fills the
 * label and a horizontal list whose adapter shows the background image.
 */
package app.ribbon

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.EmptyRibbonBinding
import app.content.Module
import app.typeface.TypefaceProvider
import app.util.setTypeface
import androidx.viewbinding.ViewBindings
import com.alrarix.clarovideo_atv.R

class EmptyRibbonPresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.item_empty_ribbon, parent, false)

        // Id of the first required child that could not be found
        var missingId = R.id.description_ribbon
        // Children are checked in order and missingId advances only after a hit, so the exception
        // names the first absent view.
        val descriptionRibbon = ViewBindings.findChildViewById(view, R.id.description_ribbon) as TextView?
        if (descriptionRibbon != null) {
            missingId = R.id.empty_recyclerview
            val emptyRecyclerview = ViewBindings.findChildViewById(view, R.id.empty_recyclerview) as RecyclerView?
            if (emptyRecyclerview != null) {
                // The cast requires the layout root to be a ConstraintLayout; any other root
                // throws ClassCastException.
                val binding = EmptyRibbonBinding(view as ConstraintLayout, descriptionRibbon, emptyRecyclerview)
                return EmptyListViewHolder(binding).apply {
                    this.view.apply {
                        // Turning focus off lets D-pad navigation pass over the empty ribbon.
                        isFocusable = false
                        isFocusableInTouchMode = false

                    }

                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)


    }

    /**
     * Binds a [Module] to its [EmptyListViewHolder], showing the placeholder label
     * and background of its first component that defines a placeholder.
     */
    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        // item must be a Module and viewHolder an EmptyListViewHolder, otherwise these casts
        // throw.
        val content = item as Module

        (viewHolder as EmptyListViewHolder).apply {

            // Find component that contains a placeholder to create translated strings ids
            val component = content.components.components.find {
                it.properties.placeholder?.isNotEmpty() ?: false
            }

            val placeholder = component?.properties?.placeholder
            // Example: placeholder "favorites" gives "ribbons_placeholder_favorites_label" and
            // "ribbons_placeholder_favorites_background"; when no component has one, both keys use
            // "generic".
            val labelId = if (placeholder.isNullOrEmpty())
                "ribbons_placeholder_generic_label"
            else
                "ribbons_placeholder_${placeholder}_label"

            val backgroundId = if (placeholder.isNullOrEmpty())
                "ribbons_placeholder_generic_background"
            else
                "ribbons_placeholder_${placeholder}_background"

            adapter.apply {
                // A missing asset leaves imageUrl as an empty string rather than null.
                imageUrl = strings.getAsset(backgroundId) ?: ""

            }

            binding.apply {
                descriptionRibbon.text = strings.translate(labelId)
                emptyRecyclerview.adapter = adapter
                // A new horizontal layout manager is set on every bind, replacing any set by an
                // earlier bind.
                emptyRecyclerview.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                TypefaceProvider.getTypeface()?.let { setTypeface(it, descriptionRibbon) }
            }
        }


    }

    /**
     * Nothing to clear when the item is unbound.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
        // The cast throws ClassCastException if a holder from another presenter is passed.
        viewHolder as EmptyListViewHolder
    }
}
