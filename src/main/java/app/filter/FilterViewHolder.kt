/*
 * Wraps one Button as a list row, giving it full width, vertical margins and the shared typeface
 * at creation, and picks its background colour from selection and focus state.
 */
package app.filter

import android.content.Context
import android.util.TypedValue
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.content.Order
import app.contentlabel.updateMargins
import app.typeface.TypefaceProvider
import com.alrarix.clarovideo_atv.R

class FilterViewHolder(
    val button: Button,
    val onClick: (Order) -> Unit
) : RecyclerView.ViewHolder(button) {

    val context: Context = button.context

    init {
        // 8 dp in pixels for the screen density, truncated by toInt, e.g. 8 × 1.33 = 10.64 becomes
        // 10 px.
        val margin8 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics)
            .toInt()

        val params = LinearLayout.LayoutParams(
            /* width = */
            LinearLayout.LayoutParams.MATCH_PARENT, /* height = */
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        button.layoutParams = params
        button.updateMargins(top = margin8, bottom = margin8)
        button.typeface = TypefaceProvider.getTypeface()
    }

    /**
     * Selection wins over focus: a selected row keeps the disabled-red colour even when focused,
     * and only unselected rows switch between red on focus and gray otherwise.
     */
    fun resolveColor(isSelected: Boolean, isFocused: Boolean): Int {
        return if (isSelected) {
            androidx.core.content.ContextCompat.getColor(context, R.color.base_red_button_disabled)
        } else if (isFocused) {
            androidx.core.content.ContextCompat.getColor(context, R.color.base_red_button)
        } else {
            androidx.core.content.ContextCompat.getColor(context, R.color.base_gray_button)
        }
    }
}
