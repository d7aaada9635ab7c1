/*
 * Supplies the default ripple color and an alpha choice that depends on whether ComposeHelper.D of
 * that color exceeds 0.5.
 */
package app.ripple

import androidx.compose.ui.graphics.Color as s_2
import androidx.compose.runtime.Composable
import app.ui.state.ComposeHelper

/**
 * RippleConfiguration 的默认 ripple 主题。
 */
object RippleConfigurationDefaults : RippleConfiguration {

    /**
     * 默认水波纹颜色。
     */
    @Composable
    override fun color(): s_2 {
        ComposeHelper.D(s_2.c)
        return s_2.c
    }

    /**
     * 默认波纹 Alpha。
     */
    @Composable
    override fun rippleAlpha(): RippleAlpha {
        // A value above 0.5 picks RippleColors.b, and 0.5 or below picks RippleColors.c.
        return if (ComposeHelper.D(s_2.c) > 0.5) {
            RippleColors.b
        } else {
            RippleColors.c
        }
    }
}
