/*
 * Focusable leanback card with an image and a title, inflated from item_ribbon_my_list into the
 * card itself; setContentTitle writes the title text.
 */
package app.ribbon

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.BaseCardView
import app.cards.RibbonPresenter
import app.typeface.TypefaceProvider
import app.util.setTypeface
import com.alrarix.clarovideo_atv.R

@SuppressLint("ViewConstructor")
 open class MyListCardView(context: Context, var showActionDelete: Boolean, var type: RibbonPresenter.RibbonItemType) : BaseCardView(context, null, R.attr.baseCardViewStyle) {
    lateinit var imageView: ImageView
    lateinit var contentTitle : TextView


    init {
        LayoutInflater.from(getContext()).inflate(R.layout.item_ribbon_my_list, this)

        // The !! lookups fail at construction if the layout lacks either id.
        imageView = findViewById<ImageView>(R.id.image)!!
        contentTitle = findViewById<TextView>(R.id.content_title)!!

        // The default typeface is applied only when the provider returns one; otherwise the layout
        // font stays.
        TypefaceProvider.getTypeface()?.let { setTypeface(it, contentTitle) }
        isFocusable = true
        isFocusableInTouchMode = true

    }

    fun setContentTitle(title: String) {
        contentTitle.text = title
    }
}
