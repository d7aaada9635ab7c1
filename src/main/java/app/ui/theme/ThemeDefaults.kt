/*
 * Holds the text color, font size and font family that AppMaterialTheme uses as its default text
 * style.
 */
package app.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import app.typeface.TypefaceProvider

object ThemeDefaults {
  val defaultTextColor: Color = Color.White
  val defaultFontSize: TextUnit = 18.sp
  val fontFamily: FontFamily = TypefaceProvider.fontFamily()
}
