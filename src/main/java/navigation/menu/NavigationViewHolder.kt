/*
 * Renders one navigation menu row as an icon loaded with Glide, or as a text title when no icon
 * asset exists or the load fails. applyStyle sets the text colour, weight and size and a rounded
 * background from one of three states. showItem and showFocusedItem choose the icon from asset
 * names, which they look up in the session's sdk with keys built from the node code. iconTarget
 * holds the current Glide target, and each show call clears it before starting a new load. This
 * keeps a late bitmap for an earlier item from landing in a recycled row.
 */
package navigation.menu

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.content.ChildNode
import app.contentlabel.dpToPx
import app.contentlabel.dpToPxFloat
import app.config2.SessionRepository
import app.typeface.TypefaceProvider
import com.alrarix.clarovideo_atv.R
import com.alrarix.clarovideo_atv.databinding.ItemNavigationBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import ui.text.font.FontWeight

internal class NavigationViewHolder(
    val binding: ItemNavigationBinding,
    val listener: NavigationEvents,
) : RecyclerView.ViewHolder(binding.root) {

    private val context = binding.root.context
    /**
     * The asset names for icons are looked up here with keys built from node codes.
     */
    private val textLookup = SessionRepository.getInstance().sdk

    /**
     * Stays null until the first icon load; Glide's clear ignores a null target, so the first call
     * is harmless.
     */
    private var iconTarget: CustomTarget<Bitmap>? = null

    /**
     * Focus takes priority over selection. A focused row is bold at 24sp on the focused colour, a
     * selected row is bold at 29sp on the active colour, and any other row is normal at 29sp on a
     * transparent background. The 24sp pairs with the 1.25x scale set on focus to show at about
     * 30sp.
     */
    fun applyStyle(
        selected: Boolean,
        focused: Boolean,
    ) {
        val style = if (focused) {
            FocusStyle(
                R.color.navigation_bar_item_focused,
                R.color.navigation_bar_font_color_active,
                FontWeight.BOLD,
                24f,
            )
        } else if (selected) {
            FocusStyle(
                R.color.navigation_bar_item_active,
                R.color.navigation_bar_font_color_active,
                FontWeight.BOLD,
                29f,
            )
        } else {
            FocusStyle(
                R.color.background_transparent,
                R.color.navigation_bar_font_color,
                FontWeight.NORMAL,
                29f,
            )
        }
        // The text size, in sp, is applied in a later UI pass through post, while colour and
        // typeface change at once.
        binding.txtItem.post { binding.txtItem.textSize = style.textSize }
        binding.txtItem.setTextColor(ContextCompat.getColor(binding.txtItem.context, style.textColor))
        binding.txtItem.typeface = TypefaceProvider.getTypeface(style.fontWeight)

        // A new rounded drawable with a 37dp corner radius replaces the background on every call.
        binding.root.background = GradientDrawable().apply {
            cornerRadius = 37.dpToPxFloat(context)
                .dpToPx(context)
                .toFloat()
            setColor(
                ContextCompat.getColor(binding.root.context, style.backgroundColor),
            )
        }
    }

    fun showItem(item: ChildNode) {
        Glide.with(binding.imgIcon.context).clear(iconTarget)
        // For example, a node code of "home" gives the key "ic_imgmenu_home".
        val itemName = "ic_imgmenu_@{node_code}".replace(
            "@{node_code}",
            item.code,
        )
        val imageName = textLookup.getAsset(itemName)
        // With no asset name the row falls back to its title and starts no load, leaving the
        // previous target already cleared.
        if (imageName.isNullOrEmpty()) {
            showTitle(item.text)
            return
        }

        val imageNavigation = binding.imgIcon

        // Only the height is set: 34dp at rest, against 27dp when focused, since 27dp at 1.25x
        // scale is about 34dp on screen.
        imageNavigation.layoutParams = imageNavigation.layoutParams.apply {
            height = 34
                .dpToPxFloat(context)
                .dpToPx(context)
        }

        // onLoadCleared shows the placeholder, as the cleared bitmap goes back to Glide; a failed load switches the
        // row back to its title.
        iconTarget = Glide.with(binding.imgIcon.context)
            .asBitmap()
            .load(imageName)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(
                object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) =
                        binding.imgIcon.setImageDrawable(placeholder)

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        showTitle(item.text)
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        binding.imgIcon.setImageBitmap(resource)
                    }
                },
            )

        // The icon is shown before its bitmap arrives; a later load failure flips the row back to
        // its title.
        binding.txtItem.visibility = View.GONE
        binding.imgIcon.visibility = View.VISIBLE
    }

    /**
     * This resets the typeface to the provider's default, overriding the weight applyStyle chose,
     * because both callers run applyStyle first.
     */
    fun showTitle(title: String?) {
        binding.txtItem.text = title
        binding.txtItem.typeface = TypefaceProvider.getTypeface()
        binding.txtItem.visibility = View.VISIBLE
        binding.imgIcon.visibility = View.GONE
    }

    /**
     * Looks up both a plain key and a "_focused" key for the node, preferring the focused asset
     * when it exists.
     */
    fun showFocusedItem(item: ChildNode) {
        Glide.with(binding.imgIcon.context).clear(iconTarget)
        val itemName = "ic_imgmenu_@{node_code}".replace(
            "@{node_code}",
            item.code,
        )
        val itemNameFocused = "ic_imgmenu_@{node_code}_focused".replace(
            "@{node_code}",
            item.code,
        )
        val imageName = textLookup.getAsset(itemName)
        val imageNameFocused = textLookup.getAsset(itemNameFocused)

        // A missing plain asset shows the title even when a focused asset exists.
        if (imageName.isNullOrEmpty()) {
            showTitle(item.text)
            return
        }

        val imageNavigation = binding.imgIcon

        imageNavigation.layoutParams = imageNavigation.layoutParams.apply {
            // The focused icon is 27dp tall, which offsets the 1.25x focus scale.
            height = 27
                .dpToPxFloat(context)
                .dpToPx(context)
        }

        // A null or blank focused asset falls back to the plain one, so an unfocused-style icon is
        // loaded instead of the title.
        val urlImage = if (imageNameFocused.isNullOrBlank()) {
            imageName
        } else {
            imageNameFocused
        }
        iconTarget = Glide.with(binding.imgIcon.context)
            .asBitmap()
            .load(urlImage)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(
                object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) =
                        binding.imgIcon.setImageDrawable(placeholder)

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        showTitle(item.text)
                    }

                    override fun onResourceReady(image: Bitmap, transition: Transition<in Bitmap>?) {
                        binding.imgIcon.setImageBitmap(image)
                    }
                },
            )

        binding.txtItem.visibility = View.GONE
        binding.imgIcon.visibility = View.VISIBLE
    }

    companion object {
        const val defaultType = 0
    }
}
