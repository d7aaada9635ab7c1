/*
 * Each AppFont pairs a font resource with enum values that wrap the matching Compose FontWeight
 * and FontStyle.
 */
package font

import androidx.annotation.FontRes
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight

/** One font file of res/font with its weight and style. */
data class AppFont(
    @FontRes val resId: Int,
    val weight: AppFontWeight,
    val style: AppFontStyle = AppFontStyle.NORMAL
)

enum class AppFontWeight(val fontWeight: FontWeight) {
    THIN(FontWeight.Thin),
    NORMAL(FontWeight.Normal),
    MEDIUM(FontWeight.Medium),
    BOLD(FontWeight.Bold)
}

enum class AppFontStyle(val fontStyle: FontStyle) {
    /**
     * The only style, and the default of AppFont.
     */
    NORMAL(FontStyle.Normal)
}
