/*
 * Supplies a ripple instance for the current Compose view. It climbs from LocalView to the nearest
 * ViewGroup ancestor. In the layout editor it returns a CommonRippleIndicationInstance that draws
 * on the canvas. Otherwise it finds or adds a RippleHostView child in that group and wraps it in
 * an AndroidRippleIndication. Both results are remembered, so recompositions with the same keys
 * reuse the instance.
 */
package app.ripple

import androidx.compose.ui.graphics.Color as s_2
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import w.k_2

internal class RippleIndicationFactory(
    bounded: Boolean,
    radius: Dp,
    color: State<s_2>,
) : RippleIndication(bounded, radius, color) {

    @Composable
    override fun rememberUpdatedInstance(
        interactionSource: k_2,
        bounded: Boolean,
        radius: Dp,
        color: State<s_2>,
        rippleAlpha: State<RippleAlpha>,
    ): RippleIndicationInstance {
        // 从当前视图开始向上查找第一个 ViewGroup
        var view: View = LocalView.current
        while (view !is ViewGroup) {
            val parent = view.parent
            // A parent that is not a View means the walk reached the top of the hierarchy without
            // finding a ViewGroup, which is reported as an invalid LocalView.
            if (parent !is View) {
                throw IllegalArgumentException(
                    "Couldn't find a valid parent for $view. Are you overriding " +
                            "LocalView and providing a View that is not attached to the view " +
                            "hierarchy?"
                )
            }
            view = parent
        }
        val parentView = view as ViewGroup
        if (parentView.isInEditMode) {
            return remember(interactionSource, this) {
                CommonRippleIndicationInstance(
                    bounded = bounded,
                    radius = radius,
                    color = color,
                    alphaState = rippleAlpha
                )
            }
        }
        // 复用已有的 RippleHostView，没有则创建并添加到父视图
        var rippleContainer: View? = null
        // Only the first RippleHostView child is taken, so ripples under this group share one
        // host.
        for (index in 0 until parentView.childCount) {
            val child = parentView.getChildAt(index)
            if (child is RippleHostView) {
                rippleContainer = child
                break
            }
        }
        if (rippleContainer == null) {
            rippleContainer = RippleHostView(context = parentView.context)
            parentView.addView(rippleContainer)
        }
        // rippleContainer is a key here, so a different host yields a new instance.
        return remember(interactionSource, this, rippleContainer) {
            AndroidRippleIndication(
                bounded = bounded,
                radius = radius,
                color = color,
                rippleAlpha = rippleAlpha,
                rippleHostView = rippleContainer as RippleHostView,
            )
        }
    }
}
