/*
 * Leanback presenter for vertical poster cards that inflates a focusable layout holding one image.
 * It loads a Content item's vertical base image with center cropping and rounded corners. When the
 * item yields any content labels, they are overlaid on that image. Unbinding clears the bitmap so
 * a recycled card never shows the previous poster.
 */
package app.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.leanback.widget.Presenter
import app.contentlabel.ContentLabels
import app.layouts.HeaderBinding
import com.alrarix.clarovideo_atv.R
import app.content.Content
import app.ribbon.RelativePlaceholderHolder as VerticalViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop as CenterCropTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners as RoundedCornersTransformation
import androidx.viewbinding.ViewBindings

class VerticalPresenter() : Presenter() {
    override fun onBindViewHolder(holder: Presenter.ViewHolder?, item: Any?) {
        val imageHolder = holder as VerticalViewHolder
        val content = item as Content

        imageHolder.binding.root.contentDescription = content.getKey()
        Glide.with(imageHolder.context).load(content.imageBaseVertical)
            .placeholder(imageHolder.placeholderDrawable)
            .transform(CenterCropTransformation(), RoundedCornersTransformation(imageHolder.cornerRadius.toInt()))
            .into(imageHolder.binding.image)

        // The labels are computed on every bind from the item itself, so nothing is cached on the
        // holder.
        val contentLabels = ContentLabels(content)
        val list = contentLabels.loadLabels()

        // loadLabels may return null or an empty list. In either case no labels are added and the
        // image is left as Glide loads it.
        if (!list.isNullOrEmpty()) {
            contentLabels.addLabelsVertical(list, imageHolder.binding.image)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ribbon_vertical, parent, false)
        // The elvis throws with the resource name of R.id.image when the layout lacks that view,
        // so a broken layout fails when the holder is created rather than when it is bound.
        val image = ViewBindings.findChildViewById<ImageView>(itemView, R.id.image)
            ?: throw NullPointerException(
                "Missing required view with ID: " + itemView.resources.getResourceName(R.id.image)
            )
        return VerticalViewHolder(
            HeaderBinding(itemView as RelativeLayout, image)
        ).apply {
            view.isFocusable = true
            view.isFocusableInTouchMode = true
        }
    }

    /**
     * This mirrors the bind step: setting a null bitmap drops the reference to the loaded poster.
     */
    override fun onUnbindViewHolder(holder: Presenter.ViewHolder?) {
        (holder as VerticalViewHolder).binding.image.setImageBitmap(null)
    }
}
