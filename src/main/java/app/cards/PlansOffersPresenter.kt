/*
 * Presents an Offer as a plan card with a background, a logo, a price, a period, a tax note, promo
 * text and two buttons. onCreateViewHolder inflates item_plan_selector and checks ten child views
 * in a fixed order. It builds a PlanItemBinding and throws on the first view that is absent.
 * Holders are reused across offers. onBindViewHolder therefore first resets each optional part to
 * hidden, empty or untinted, then fills in only what the offer's nullable translation and asset
 * fields supply. Click, focus and key listeners are attached at the end of every bind.
 */
package app.cards

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.leanback.widget.Presenter
import app.binding.PlanItemBinding
import app.catalog.Offer
import app.error.FieldFocusListener
import app.ribbon.OfferClickListener
import app.ribbon.OfferKeyListener
import app.ribbon.PlaceholderViewHolder as PlansOffersViewHolder
import com.bumptech.glide.load.resource.bitmap.CenterCrop as CropTransformation
import androidx.viewbinding.ViewBindings
import com.alrarix.clarovideo_atv.R
import com.bumptech.glide.Glide

class PlansOffersPresenter(val onClickItem: PlansOffersViewHolder.OnItemActionListener) : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_plan_selector, parent, false)
        val root = view as ConstraintLayout
        // missingId is updated before each lookup so the exception reports the exact id that was
        // not found.
        var missingId = R.id.cost_layout
        val costLayout = ViewBindings.findChildViewById(view, R.id.cost_layout) as LinearLayout?
        if (costLayout != null) {
            missingId = R.id.cost_text
            val costText = ViewBindings.findChildViewById(view, R.id.cost_text) as TextView?
            if (costText != null) {
                missingId = R.id.img_background
                val imgBackground = ViewBindings.findChildViewById(view, R.id.img_background) as ImageView?
                if (imgBackground != null) {
                    missingId = R.id.img_icon
                    val imgIcon = ViewBindings.findChildViewById(view, R.id.img_icon) as ImageView?
                    if (imgIcon != null) {
                        missingId = R.id.item_layout
                        val itemLayout = ViewBindings.findChildViewById(view, R.id.item_layout) as RelativeLayout?
                        if (itemLayout != null) {
                            missingId = R.id.layout_include
                            val layoutInclude = ViewBindings.findChildViewById(view, R.id.layout_include) as Button?
                            if (layoutInclude != null) {
                                missingId = R.id.layout_subscription
                                val layoutSubscription = ViewBindings.findChildViewById(view, R.id.layout_subscription) as LinearLayout?
                                if (layoutSubscription != null) {
                                    missingId = R.id.period_text
                                    val periodText = ViewBindings.findChildViewById(view, R.id.period_text) as TextView?
                                    if (periodText != null) {
                                        missingId = R.id.text_offer
                                        val textOffer = ViewBindings.findChildViewById(view, R.id.text_offer) as TextView?
                                        if (textOffer != null) {
                                            missingId = R.id.text_subscription
                                            val textSubscription = ViewBindings.findChildViewById(view, R.id.text_subscription) as TextView?
                                            if (textSubscription != null) {
                                                missingId = R.id.text_tax
                                                val textTax = ViewBindings.findChildViewById(view, R.id.text_tax) as TextView?
                                                if (textTax != null) {
                                                    // root is passed as the first two binding arguments.
                                                    val binding = PlanItemBinding(root, root, costLayout, costText, imgBackground, imgIcon,
                                                        itemLayout, layoutInclude, layoutSubscription, periodText, textOffer, textSubscription, textTax)
                                                    return PlansOffersViewHolder(binding, onClickItem)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder?) {
        val holder = viewHolder as PlansOffersViewHolder
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder?, item: Any?) {
        val holder = viewHolder as PlansOffersViewHolder
        val offer = item as Offer

        // The flag is reset so a reused holder does not carry the previous offer's focus state.
        holder.focused = false

        // Example: productId 42 gives the description "plan#42".
        holder.binding.root.contentDescription = "plan#" + offer.productId

        // layoutSubscription becomes visible again only when subscription texts exist. This method
        // sets layoutInclude's text but never its visibility.
        holder.binding.layoutSubscription.visibility = View.GONE

        holder.binding.layoutInclude.visibility = View.GONE

        // The background loads only when aafImage is present. Otherwise Glide.clear cancels any
        // pending request and empties the view, so a reused card does not show the previous
        // offer's background.
        if (offer.assets?.background?.aafImage != null) {
            Glide.with(holder.context)
                .load(offer.assets?.background?.aafImage)
                .placeholder(holder.background)
                .transform(CropTransformation())
                .into(holder.binding.imgBackground)
        } else {
            Glide.with(holder.context).clear(holder.binding.imgBackground)
        }

        val imgUrl = offer.assets?.logo?.aaf

        // The logo is requested at 150x100 px, and fitCenter keeps its aspect ratio inside those
        // bounds.
        Glide.with(holder.context)
            .load(imgUrl)
            .fitCenter()
            .override(150, 100)
            .into(holder.binding.imgIcon)

        holder.binding.costText.visibility = View.GONE
        // Currency and amount are joined with no separator, so "$" and 99.9 become "$99.9". With
        // no price the text stays hidden.
        offer.price?.let { price ->
            holder.binding.costText.text = price.currency + price.amount.toString()
            holder.binding.costText.visibility = View.VISIBLE
        }

        holder.binding.periodText.visibility = View.GONE
        holder.binding.textTax.visibility = View.GONE
        // The promo text is cleared first because the block below only writes it when promos
        // exist.
        holder.binding.textOffer.text = ""
        // Null or blank labels leave periodText hidden.
        offer.translation?.labelTemporality?.let { temporalityLabel ->
            if (!temporalityLabel.isBlank()) {
                holder.binding.periodText.text = temporalityLabel
                holder.binding.periodText.visibility = View.VISIBLE
            }
        }

        offer.translation?.labelTaxes?.let { taxesLabel ->
            if (!taxesLabel.isBlank()) {
                holder.binding.textTax.text = taxesLabel
                holder.binding.textTax.visibility = View.VISIBLE
            }
        }

        // Promo text is set only for a non-empty list, rendered through Offer.toSpannedHtml.
        offer.translation?.promo?.let { promos ->
            if (promos.isNotEmpty()) {
                holder.binding.textOffer.text = Offer.toSpannedHtml(promos)
            }
        }

        offer.translation?.btnSuscription?.texts2?.let { texts ->
            if (texts.isNotEmpty()) {
                holder.binding.textSubscription.text = Offer.toSpannedHtml(texts)
                holder.binding.layoutSubscription.visibility = View.VISIBLE
                // More than two entries shrink the text. Three entries give 11 sp, while one or
                // two give 14 sp.
                holder.binding.textSubscription.textSize = if (texts.size > 2) 11f else 14f
            }
        }

        // Clearing the tint first means an offer without a valid color does not keep the previous
        // offer's tint.
        holder.binding.layoutSubscription.background.setTintList(null)
        offer.translation?.btnSuscription?.color?.let { color ->
            val colorInt = try { Color.parseColor(color) } catch (nfe: Exception) { null as Int? }
            if (colorInt != null) {
                holder.binding.layoutSubscription.background.setTint(colorInt);
            }
        }

        // layoutInclude uses the same rule, with 11 sp above two entries and 14 sp otherwise.
        offer.translation?.btnFeature?.texts2?.let { texts ->
            if (texts.isNotEmpty()) {
                holder.binding.layoutInclude.text = Offer.toSpannedHtml(texts)
                holder.binding.layoutInclude.textSize = if (texts.size > 2) 11f else 14f
            }
        }

        // Clicks are handled on the item layout, while focus changes and key events go to the root
        // view.
        holder.binding.item.setOnClickListener(OfferClickListener(holder, offer))

        holder.binding.root.onFocusChangeListener = FieldFocusListener(holder, offer, 1)
        holder.binding.root.setOnKeyListener(OfferKeyListener(holder, offer))
    }
}
