package app.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import fonts.TypefaceProvider

object ThemeDefaults {
  val defaultTextColor: Color = Color.White
  val defaultFontSize: TextUnit = 18.sp
  val fontFamily: FontFamily = FontFamily(
    TypefaceProvider.defaultFontFamily.fonts.map {
      // Each TypefaceProvider font's index is passed as the font resource id, keeping its weight
      // and style.
      Font(resId = it.index, weight = it.weight.weight, style = it.style.style)
    })
}
