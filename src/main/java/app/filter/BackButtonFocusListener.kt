package app.filter

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.alrarix.clarovideo_atv.R

/**
 * The filter dialog's back button: red while focused, gray otherwise, as an unselected filter
 * item. Only a GradientDrawable background is recoloured.
 */
object BackButtonFocusListener : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val color = if (hasFocus) R.color.base_red_button else R.color.base_gray_button
        (view.background as? GradientDrawable)?.setColor(ContextCompat.getColor(view.context, color))
    }
}
