/*
 * Works like the list-item placeholder holder, but for a header binding whose container must be a
 * RelativeLayout or construction throws ClassCastException. Unlike that holder, it installs no
 * focus listener.
 */
package app.ribbon

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.widget.RelativeLayout
import androidx.leanback.widget.Presenter
import app.layouts.HeaderBinding
import com.alrarix.clarovideo_atv.R

class RelativePlaceholderHolder(val binding: HeaderBinding) : Presenter.ViewHolder(binding.container as RelativeLayout) {

    /**
     * This is declared first because property initializers run in order, and both cornerRadius and
     * the drawable read it.
     */
    val context: Context = (binding.container as RelativeLayout).context
    val cornerRadius = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        5f,
        context.resources.displayMetrics
    )

    val placeholderDrawable: GradientDrawable = GradientDrawable().apply {
        this.cornerRadius = this@RelativePlaceholderHolder.cornerRadius
        setColor(androidx.core.content.ContextCompat.getColor(context, R.color.content_placeholder))
    }
}
