/*
 * Reacts to focus changes on one of two targets, chosen by kind: with kind 0 it restyles the
 * navigation bar's search button, and with any other value it drives a reminder view's auto-hide
 * timer. For the search button it builds a FocusStyle, scales the view, resizes the search icon,
 * and paints an oval background and icon tint from that style. For the reminder it animates the
 * scale and reposts the hide runnable. The target is cast to NavigationBar or ReminderView
 * according to kind, so kind must match the target's real type or the cast throws.
 */
package navigation.menu

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.contentlabel.dpToPx
import app.contentlabel.dpToPxFloat
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import com.alrarix.cv_adrtv.navigation.ui.navigationbar.NavigationBar
import com.alrarix.cv_adrtv.reminder.ReminderView
import com.alrarix.clarovideo_atv.R
import ui.text.font.FontWeight

internal class FocusAnimator(
    private val target: ViewGroup,
    private val kind: Int,
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // 0: search button of the navigation bar, otherwise: a button of the reminder view
        when (kind) {
            0 -> {
                val navBar = target as NavigationBar
                if (v.context is NavigationActivity) {
                    // The menu-shown callback fires only when the view sits in a
                    // NavigationActivity and itemActions is non-null, on both gaining and losing
                    // focus.
                    NavigationBar.itemActions?.onMenuShown()
                }
                // Only backgroundColor and textColor of this style are read below; fontWeight and
                // textSize go unused here.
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
                val scale = if (hasFocus) 1.25f else 1f
                v.scaleX = scale
                v.scaleY = scale
                val iconSearch = navBar.binding.icSearch

                val lpIcon = iconSearch.layoutParams as RelativeLayout.LayoutParams
                val context = navBar.binding.root.context
                // The icon shrinks while the button grows, so the two roughly cancel out: 28dp at
                // 1.25x scale is 35dp on screen, against 36dp at rest.
                lpIcon.width = (if (hasFocus) 28 else 36)
                    .dpToPxFloat(context)
                    .dpToPx(context)
                lpIcon.height = (if (hasFocus) 28 else 36)
                    .dpToPxFloat(context)
                    .dpToPx(context)
                // Assigning layoutParams back makes the view apply the changed size; editing the
                // object alone does not.
                iconSearch.layoutParams = lpIcon
                val background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    val color = style.backgroundColor
                    setColor(ContextCompat.getColor(v.context, color))
                }
                v.background = background
                // The icon is tinted with the style's text colour, since this button has no text.
                navBar.binding.icSearch.setColorFilter(ContextCompat.getColor(v.context, style.textColor))
            }

            else -> {
                val reminder = target as ReminderView
                reminder.restartTimerListener()
                val animator = v.animate()
                // The scale change is animated here, unlike the search button, which jumps to its
                // new scale.
                val scale = if (hasFocus) reminder.focusScale else 1f
                animator.scaleX(scale)
                animator.scaleY(scale)
                // Removing before posting keeps one pending timeout, so every focus change
                // restarts the full delayMillis countdown.
                reminder.mHandler.removeCallbacks(reminder.hideRunnable)
                reminder.mHandler.postDelayed(reminder.hideRunnable, reminder.delayMillis)
                // The reminder is marked active on blur as well as on focus.
                reminder.isActive = true
            }
        }
    }
}
