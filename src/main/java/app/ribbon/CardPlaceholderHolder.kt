/*
 * Holds a list-item binding for a Leanback presenter and builds a rounded placeholder background
 * in the content placeholder color. The container is cast to LinearLayout, so a binding with any
 * other container type throws ClassCastException at construction.
 */
package app.ribbon

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.widget.LinearLayout
import androidx.leanback.widget.Presenter
import app.binding.ListItemBinding
import com.alrarix.clarovideo_atv.R

class CardPlaceholderHolder(val binding: ListItemBinding) : Presenter.ViewHolder(binding.container as LinearLayout) {

        val context: Context = (binding.container as LinearLayout).context
        /**
         * This is 5 dp converted to pixels, so at density 2.0 it gives 10 px.
         */
        val cornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            5f,
            context.resources.displayMetrics
        )

        val placeholderDrawable: GradientDrawable = GradientDrawable().apply {
            // The qualified name is needed because, inside apply, a plain cornerRadius refers to
            // the drawable's own property.
            this.cornerRadius = this@CardPlaceholderHolder.cornerRadius
            setColor(androidx.core.content.ContextCompat.getColor(context, R.color.content_placeholder))
        }

    init {

        (binding.container as LinearLayout).onFocusChangeListener = BackgroundFocusListener(this, 1)
    }

}
