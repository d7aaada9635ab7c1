/*
 * Presents a Component as a wide image card with one action button whose label comes from
 * translated strings. onCreateViewHolder inflates item_image_ribbon and looks up three child views
 * by id. It builds the binding by hand and wraps it in an ImageCardViewHolder with the node code
 * and click listener, throwing if any view is missing. onBindViewHolder sizes the image and the
 * button from dp values and loads imgLarge as a bitmap into a PosterImageTarget. It then places
 * the button and scales its text to the screen height. Last, it attaches the focus and click
 * listeners to the button layout rather than to the root.
 */
package app.cards

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.Presenter
import app.binding.ImageListItemBinding
import app.content.Component
import app.contentlabel.updateMargins
import app.contentlabel.dpToPx
import app.contentlabel.dpToPxFloat
import app.typeface.TypefaceProvider
import app.util.setTypeface
import ui.text.font.FontWeight
import app.ribbon.ButtonFocusListener
import app.ribbon.ComponentClickListener
import app.ribbon.ImageCardViewHolder
import app.ribbon.PosterImageTarget
import androidx.viewbinding.ViewBindings
import com.alrarix.clarovideo_atv.R
import com.bumptech.glide.Glide

class ImageRibbonPresenter(
    private val nodeCode: String,
    private val onClickComponent: ImageCardViewHolder.OnCardClickListener
) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_image_ribbon, parent, false)
        // missingId always holds the id currently being looked up, so the exception names the
        // first view that is absent.
        var missingId = R.id.button_text
        val buttonText = ViewBindings.findChildViewById(view, R.id.button_text) as TextView?
        if (buttonText != null) {
            // The root ConstraintLayout fills two binding arguments in the constructor call below.
            val root = view as ConstraintLayout
            missingId = R.id.image_item
            val image = ViewBindings.findChildViewById(view, R.id.image_item) as ImageView?
            if (image != null) {
                missingId = R.id.layout_button
                val layoutButton = ViewBindings.findChildViewById(view, R.id.layout_button) as LinearLayout?
                if (layoutButton != null) {
                    val binding = ImageListItemBinding(root, buttonText, root, image, layoutButton)
                    val viewHolder = ImageCardViewHolder(binding, nodeCode, onClickComponent)

                    // The card root is made non-focusable. Focus and click listeners go on
                    // layoutButton during bind instead.
                    viewHolder.view.isFocusable = false
                    viewHolder.view.isFocusableInTouchMode = false

                    return viewHolder
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        val component = item as Component
        val holder = viewHolder as ImageCardViewHolder

        // Each dimension is passed through dpToPxFloat and then dpToPx before it is assigned.
        holder.binding.image.layoutParams.height = 707.dpToPxFloat(holder.context).dpToPx(holder.context)
        holder.binding.image.layoutParams.width = 1744.dpToPxFloat(holder.context).dpToPx(holder.context)

        val requestBuilder = Glide.with(holder.context)
            .asBitmap()
            .load(component.properties.imgLarge)

        // The image is decoded as a Bitmap and handed to PosterImageTarget with the holder, not
        // loaded straight into the ImageView.
        requestBuilder.into(PosterImageTarget(holder))

        holder.binding.layoutButton.layoutParams.width = 493.dpToPxFloat(holder.context).dpToPx(holder.context)
        holder.binding.layoutButton.layoutParams.height = 70.dpToPxFloat(holder.context).dpToPx(holder.context)

        val layoutButton = holder.binding.layoutButton
        val margin = 994.dpToPxFloat(holder.context).dpToPx(holder.context)
        val margin1 = 40.dpToPxFloat(holder.context).dpToPx(holder.context)
        // The converted 994 and 40 are passed as the first and fourth arguments, and the other two
        // margins are zero.
        layoutButton.updateMargins(margin, 0, 0, margin1)

        val label = holder.binding.buttonText
        // Text size is scaled down on screens shorter than 1080 px
        run {
            val dpVal = 31
            val resources = holder.context.resources
            val density = resources.displayMetrics.scaledDensity
            // Example: with scaledDensity 2.0 the base size is 31 / 2.0 = 15.5. At 1080 px it
            // truncates to 15. At 720 px it becomes 0.667 × 15.5 ≈ 10.33, which truncates to 10.
            // setTextSize(float) takes the value in sp.
            val scaledSize = dpVal / density
            val display = Resources.getSystem()

            val height = display.displayMetrics.heightPixels
            val toIntTmp = when (height >= 1080.0F) {
                true -> scaledSize.toInt()
                else -> ((height * 100) / 1080.0F / 100 * scaledSize).toInt()
            }
            label.setTextSize(toIntTmp.toFloat())
        }

        // The lookup key is the holder's title followed by the suffix "_Image_TextoBotonPrimario",
        // translated through holder.strings.
        holder.binding.buttonText.text = (holder.strings.translate(holder.title + "_Image_TextoBotonPrimario"))

        val typeface = TypefaceProvider.getTypeface(FontWeight.BOLD)
        // The bold typeface is applied only when the provider returns one; otherwise the layout's
        // font stays.
        if (typeface != null) {
            val labelText = holder.binding.buttonText
            setTypeface(typeface, labelText)
        }
        // The description reads "type#section". It falls back to groupId when section is null.
        holder.binding.layoutButton.contentDescription = component.properties.type + "#" + (component.properties.section ?: component.properties.groupId)
        // Both listeners receive the holder, and the click listener also receives the bound
        // component.
        holder.binding.layoutButton.onFocusChangeListener = ButtonFocusListener(holder)
        holder.binding.layoutButton.setOnClickListener(ComponentClickListener(holder, component))
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
        val holder = viewHolder as ImageCardViewHolder
    }
}
