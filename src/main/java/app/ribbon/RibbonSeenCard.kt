/*
 * Builds a Leanback card for watched content with an image, a progress indicator and a title, all
 * inflated from one layout and bound in the constructor. Callers set the title and progress
 * afterwards.
 */
package app.ribbon

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.BaseCardView
import app.typeface.TypefaceProvider
import app.util.setTypeface
import com.alrarix.clarovideo_atv.R
import com.google.android.material.progressindicator.LinearProgressIndicator

open class RibbonSeenCard(context: Context, var showActionDelete: Boolean) : BaseCardView(context, null, R.attr.baseCardViewStyle) {

    var imageView: ImageView
    var progressBar: LinearProgressIndicator
    var contentTitle: TextView

    /**
     * Progress is read against the indicator's max. The bar becomes visible on the first call and
     * is never hidden here.
     */
    fun setProgress(progress: Int) {
        progressBar.setProgress(progress)
        progressBar.setVisibility(View.VISIBLE)
    }

    fun setContentTitle(title: String) {
        contentTitle.text = title
    }

    init {

        LayoutInflater.from(context).inflate(R.layout.item_ribbon_seen, this)

        imageView = findViewById<ImageView>(R.id.image)!!
        progressBar = findViewById<LinearProgressIndicator>(R.id.progress_indicator)!!
        contentTitle = findViewById<TextView>(R.id.content_title)!!

        // When the provider returns null, the title keeps the layout's font.
        TypefaceProvider.getTypeface()?.let {
            setTypeface(it, contentTitle)
        }

        isFocusable = true
        isFocusableInTouchMode = true
    }
}
