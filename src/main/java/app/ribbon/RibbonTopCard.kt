/*
 * Builds a focusable Leanback card with a number image and a content image, both bound from its
 * inflated layout. It has no setters, so callers write to the two views directly.
 */
package app.ribbon

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.leanback.widget.BaseCardView
import com.alrarix.clarovideo_atv.R

open class RibbonTopCard(context: Context) : BaseCardView(context, null, R.attr.baseCardViewStyle) {

    var numberImageView: ImageView
    var imageView: ImageView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.item_ribbon_top, this)
        numberImageView = view.findViewById<ImageView>(R.id.number)!!
        imageView = view.findViewById<ImageView>(R.id.image)!!
        isFocusable = true
        isFocusableInTouchMode = true
    }
}
