/*
 * Leanback presenter that inflates a focusable card holding an image and a name, fills it from a
 * Content item's highlight image and highlight text, and clears the image when the card is
 * recycled. onCreateViewHolder resolves the two child views once per holder and wraps them in a
 * binding. onBindViewHolder reuses that binding for each item it is given. onUnbindViewHolder
 * empties the image so the next bind starts from the placeholder.
 */
package app.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.Presenter
import app.binding.ToonCharacterBinding
import app.typeface.TypefaceProvider
import com.alrarix.clarovideo_atv.R
import app.content.Content
import app.ribbon.SeriesPlaceholderHolder as ToonCharacterViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop as CenterCropTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as RoundedCornersTransformation
import androidx.viewbinding.ViewBindings

class ToonCharacterPresenter() : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ribbon_toon_character, parent, false)
        // Id reported when a required child view is missing
        var missingId = R.id.image
        // Each child is looked up in order, and missingId is updated before the next lookup. The
        // exception therefore names the first absent view: if image is found but name is not, the
        // message reports R.id.name.
        val image = ViewBindings.findChildViewById<ImageView>(itemView, R.id.image)
        if (image != null) {
            missingId = R.id.name
            val name = ViewBindings.findChildViewById<TextView>(itemView, R.id.name)
            if (name != null) {
                return ToonCharacterViewHolder(
                    ToonCharacterBinding(itemView as LinearLayout, image, name)
                ).apply {
                    // Both flags are set so the card can take D-pad focus and can also gain focus
                    // when touched.
                    view.isFocusable = true
                    view.isFocusableInTouchMode = true
                }
            }
        }
        // This is reached only when one of the two lookups returned null.
        throw NullPointerException(
            "Missing required view with ID: " + itemView.resources.getResourceName(missingId)
        )
    }

    /**
     * Clears the bitmap in binding.image so a recycled holder never shows the previous item's
     * picture.
     */
    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
        (viewHolder as ToonCharacterViewHolder).binding.image.setImageBitmap(null)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        val holder = viewHolder as ToonCharacterViewHolder
        // Both casts throw ClassCastException if the adapter supplies a different holder or item
        // type.
        val content = item as Content
        holder.binding.root.contentDescription = content.getKey()
        // Glide crops to fill the view first and then rounds the corners, so the rounding applies
        // to the cropped bitmap. The placeholder shows until the load finishes.
        Glide.with(holder.context).load(content.imageHighlight)
            .placeholder(holder.placeholderDrawable)
            .transform(CenterCropTransformation(), RoundedCornersTransformation(holder.cornerRadius.toInt()))
            .into(holder.binding.image)
        holder.binding.name.text = content.textHighlight
        holder.binding.name.typeface = TypefaceProvider.getTypeface()
    }
}
