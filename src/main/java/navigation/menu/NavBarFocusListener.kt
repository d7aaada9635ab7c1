/*
 * Restyles the navigation bar's avatar button when it gains or loses focus. Each change notifies
 * itemActions, if set, that the menu is shown. It then picks a FocusStyle, scales the view,
 * resizes the avatar image and paints an oval background.
 */
package navigation.menu

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.contentlabel.dpToPx
import app.contentlabel.dpToPxFloat
import app.contentlabel.setScale
import com.alrarix.cv_adrtv.navigation.ui.navigationbar.NavigationBar
import com.alrarix.clarovideo_atv.R
import ui.text.font.FontWeight

internal class NavBarFocusListener(
    private val navBar: NavigationBar,
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // This fires on blur as well as focus, and with no context check.
        NavigationBar.itemActions?.onMenuShown()
        // Only backgroundColor is read from the chosen style.
        val style = if (hasFocus) {
            FocusStyle(
                R.color.navigation_bar_item_focused,
                R.color.navigation_bar_font_color_active,
                FontWeight.BOLD,
                24f,
            )
        } else {
            FocusStyle(
                R.color.background_transparent,
                R.color.navigation_bar_font_color,
                FontWeight.NORMAL,
                29f,
            )
        }
        v.setScale(if (hasFocus) 1.25f else 1f)
        val imageNavigation = navBar.binding.icAvatar

        val lpImage = imageNavigation.layoutParams as RelativeLayout.LayoutParams
        val context = navBar.binding.root.context
        // The avatar shrinks from 56dp to 44dp while the view scales to 1.25x, so it shows at
        // 55dp, close to its resting size.
        lpImage.width = (if (hasFocus) 44 else 56)
            .dpToPxFloat(context)
            .dpToPx(context)
        lpImage.height = (if (hasFocus) 44 else 56)
            .dpToPxFloat(context)
            .dpToPx(context)
        imageNavigation.layoutParams = lpImage
        val background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            val color = style.backgroundColor
            setColor(ContextCompat.getColor(v.context, color))
        }
        v.background = background
    }
}
