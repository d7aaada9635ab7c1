/*
 * Holds a toon character binding for a Leanback presenter and builds a rounded placeholder
 * background in the content placeholder color. It uses the binding root directly, so no cast is
 * needed.
 */
package app.ribbon

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.widget.LinearLayout
import androidx.leanback.widget.Presenter
import app.binding.ToonCharacterBinding
import com.alrarix.clarovideo_atv.R

class SeriesPlaceholderHolder(val binding: ToonCharacterBinding) : Presenter.ViewHolder(binding.root) {

    val context: Context = binding.root.context
    /**
     * This is 55 dp in pixels, for example 165 px at density 3.0, far rounder than the 5 dp of the
     * other placeholders.
     */
    val cornerRadius = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        55f,
        context.resources.displayMetrics
    )

    val placeholderDrawable: GradientDrawable = GradientDrawable().apply {
        this.cornerRadius = this@SeriesPlaceholderHolder.cornerRadius
        setColor(androidx.core.content.ContextCompat.getColor(context, R.color.content_placeholder))
    }
}
