/*
 * Holds the colours, font weight and text size for one visual state of a menu row.
 */
package navigation.menu

import androidx.annotation.ColorRes
import ui.text.font.FontWeight

internal class FocusStyle(
    @ColorRes val backgroundColor: Int,
    @ColorRes val textColor: Int,
    val fontWeight: FontWeight,
    val textSize: Float,
)
