/*
 * Holder for a navigation category button: it registers a focus listener on its root and sets the
 * label font. It also offers lookups for the button's background color and its label, both read
 * from the session's configured strings and assets.
 */
package app.ribbon

import android.content.Context
import android.graphics.Color
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.leanback.widget.Presenter
import app.config2.SessionRepository
import app.content.ChildNode
import app.layouts.NavBinding
import app.typeface.TypefaceProvider
import app.util.setTypeface
import com.alrarix.clarovideo_atv.R

/**
 * View holder for a navigation category.
 */
class NavCategoryViewHolder(val binding: NavBinding) :
    Presenter.ViewHolder(binding.root as RelativeLayout) {

    val appConfig = SessionRepository.getInstance()
    val styles = appConfig.sdk
    var category: ChildNode? = null

    init {
        (binding.root as RelativeLayout).onFocusChangeListener = BackgroundFocusListener(this, 0)
        TypefaceProvider.getTypeface()?.let { setTypeface(it, binding.text) }
    }

    /**
     * Resolves the category background color; translucent unless focused or selected.
     * Falls back to the default navigation color when no valid color is configured.
     */
    fun resolveBackgroundColor(
        context: Context,
        category: ChildNode?,
        focused: Boolean,
        selected: Boolean
    ): Int {
        val baseColor = try {
            // Example: id_parent 42 gives key "ribbons_42_button_background". A null category
            // makes !! throw inside the try, so it also ends in the fallback color.
            val colorKey = "ribbons_<id_parent>_button_background".replace(
                "<id_parent>", category!!.id_parent.toString()
            )
            Color.parseColor(styles.translate(colorKey))
        } catch (e: Exception) {
            ContextCompat.getColor(context, R.color.navigation_category_background)
        }

        // Unfocused, unselected buttons get alpha 128, about half opacity; for example 0xFF2040A0
        // becomes 0x802040A0.
        val alpha = if (focused || selected) 255 else 128
        return ColorUtils.setAlphaComponent(baseColor, alpha)
    }

    fun resolveNavLabel(item: ChildNode): String? {
        val language =
            appConfig.currentUser?.region ?: appConfig.country
        val label = styles.getAsset("nav_${language}_${item.code}")
        return if (label == null || label.isEmpty())
            styles.getAsset("nav_${item.code}")
        else
            label
    }
}
