/*
 * Presents Content as a focusable card with a rounded image and a title. onCreateViewHolder
 * inflates item_ribbon_special3, looks up the image and title views, and throws naming the first
 * one it cannot find. onBindViewHolder sets the content key as the accessibility description and
 * loads imageLarge with a placeholder, cropped and then rounded. It writes the title in bold and
 * adds labels and a title overlay to the image view. onUnbindViewHolder clears the image bitmap.
 */
package app.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.Presenter
import app.binding.ListItemBinding
import app.content.Content
import app.contentlabel.ContentLabels
import app.typeface.TypefaceProvider
import ui.text.font.FontWeight
import app.ribbon.CardPlaceholderHolder as Special3ViewHolder
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as CornerTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop as CropTransformation
import androidx.viewbinding.ViewBindings
import com.alrarix.clarovideo_atv.R
import com.bumptech.glide.Glide

class Special3Presenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val view = LayoutInflater
            .from(parent.getContext())
            .inflate(R.layout.item_ribbon_special3, parent, false)
        // missingId tracks the lookup in progress so the error names the missing view.
        var missingId = R.id.image
        val image = ViewBindings.findChildViewById(view, R.id.image) as ImageView?
        if (image != null) {
            missingId = R.id.title
            val title = ViewBindings.findChildViewById(view, R.id.title) as TextView?
            if (title != null) {
                val binding = ListItemBinding(view as LinearLayout, image, title)
                val holder = Special3ViewHolder(binding)
                // The holder's view takes focus in both modes, so the card itself is the focus
                // target.
                holder.view.isFocusable = true
                holder.view.isFocusableInTouchMode = true
                return holder
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
        val holder = viewHolder as Special3ViewHolder
        // Clearing the bitmap on unbind keeps a reused holder from showing the previous image.
        holder.binding.secondary.setImageBitmap(null)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        val holder = viewHolder as Special3ViewHolder
        val content = item as Content

        (holder.binding.container as LinearLayout).contentDescription = content.getKey()

        Glide.with(holder.context).load(content.imageLarge)
            .placeholder(holder.placeholderDrawable)
            .transform(CropTransformation(), CornerTransformation(holder.cornerRadius.toInt()))
            .into(holder.binding.secondary)
        holder.binding.textView.text = content.title
        holder.binding.textView.typeface = TypefaceProvider.getTypeface(FontWeight.BOLD)

        val conlabels = ContentLabels(content)
        val labels = conlabels.loadLabels()
        // Labels are added only when the loaded list is non-null and non-empty. The title overlay
        // below is added in every case.
        if (labels != null && !labels.isEmpty() && labels.size > 0)
            conlabels.addLabelsVertical(labels, holder.binding.secondary)

        conlabels.addTitleOverlay((holder).binding.secondary)
    }
}
