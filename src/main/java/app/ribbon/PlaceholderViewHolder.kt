/*
 * Holder for a plan item carrying a listener for its subscribe and plan buttons, a mutable focused
 * flag and a GradientDrawable filled with the content_placeholder color from the holder's own
 * context.
 */
package app.ribbon

import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import androidx.leanback.widget.Presenter
import app.binding.PlanItemBinding
import app.catalog.Offer
import com.alrarix.clarovideo_atv.R

class PlaceholderViewHolder(val binding: PlanItemBinding, val listener: OnItemActionListener) :
    Presenter.ViewHolder(binding.root) {

    val context = binding.root.context
    val background = GradientDrawable().apply {
        setColor(ContextCompat.getColor(context, R.color.content_placeholder))
    }

    var focused: Boolean = false

    interface OnItemActionListener {
        fun onSubscribirButtonClicked(offer: Offer)
        fun onPlanButtonClicked(offer: Offer)

    }



}
