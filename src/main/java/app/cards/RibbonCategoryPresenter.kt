/*
 * Creates and binds Leanback cells for ChildNode categories. onCreateViewHolder inflates the cell,
 * finds its image and text views and wraps them in a NavCategoryViewHolder. onBindViewHolder shows
 * a Glide-loaded image or the item's text, colors the root by selection and sends clicks to
 * onCategoryClick. onUnbindViewHolder clears the image.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.leanback.widget.Presenter
import androidx.viewbinding.ViewBindings
import app.content.ChildNode
import app.ribbon.NavCategoryViewHolder
import com.alrarix.clarovideo_atv.R
import com.bumptech.glide.Glide
import app.layouts.NavBinding

class RibbonCategoryPresenter(
  val category: ChildNode? = null,
  val onCategoryClick: ((ChildNode) -> Unit)? = null
) : Presenter() {

  override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
    item as ChildNode
    // An item counts as selected when its code equals the code of the presenter's category; with
    // category null, the left side is null.
    val selected = category?.code == item.code
    val holder = viewHolder as NavCategoryViewHolder
    holder.category = item
    val navLabel = holder.resolveNavLabel(item)
    // A null or empty nav label falls back to the plain text; otherwise the label is the image
    // source.
    if (navLabel.isNullOrEmpty()) {
      holder.binding.text.text = item.text
      holder.binding.text.visibility = View.VISIBLE
      holder.binding.image.visibility = View.GONE
    } else {
      Glide.with(holder.binding.image.context)
        .load(holder.resolveNavLabel(item))
        .into(holder.binding.image)
      holder.binding.text.visibility = View.GONE
      holder.binding.image.visibility = View.VISIBLE
    }
    val context: Context = holder.binding.container.context
    holder.binding.root.setBackgroundColor(
      holder.resolveBackgroundColor(context, item, selected, false)
    )
    // The listener is set again on each bind, so a recycled cell reports its current item; a null
    // callback makes clicks do nothing.
    viewHolder.view.setOnClickListener {
      onCategoryClick?.invoke(item)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.item_ribbon_category, parent, false)
    val layout = view as RelativeLayout
    // id of the child view being looked up, reported if it is missing
    var missingId = R.id.image
    val image = ViewBindings.findChildViewById<ImageView>(view, R.id.image)
    // missingId moves to R.id.text only after the image is found, so the exception names the first
    // view that is absent.
    if (image != null) {
      missingId = R.id.text
      val text = ViewBindings.findChildViewById<TextView>(view, R.id.text)
      if (text != null) {
        return NavCategoryViewHolder(
          NavBinding(layout, layout, image, text)
        ).let {
          it.view.isFocusable = true
          it.view.isFocusableInTouchMode = true
          it
        }
      }
    }
    val resourceName = view.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: " + resourceName)
  }

  override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    val holder = viewHolder as NavCategoryViewHolder
    // Dropping the bitmap keeps a recycled cell from showing the previous image.
    holder.binding.image.setImageBitmap(null)
  }

}
