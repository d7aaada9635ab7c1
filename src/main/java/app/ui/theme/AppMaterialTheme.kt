/*
 * Wraps content in a dark MaterialTheme with fixed colors and a default text style taken from
 * ThemeDefaults.
 */
package app.ui.theme

import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

@Composable
fun AppMaterialTheme(
  content: @Composable () -> Unit
) {
  val primary: Color = Color(0xFFBB86FC)
  val primaryVariant: Color = Color(0xFF3700B3)
  val secondary: Color = Color(0xFF03DAC6)
  val background: Color = Color(0xFF121212)
  val surface: Color = Color(0xFF121212)
  val error: Color = Color(0xFFCF6679)
  val onPrimary: Color = Color.Black
  val textColor: Color = Color.White
  // Colors takes its arguments by position. secondary also fills secondaryVariant, onPrimary fills
  // onSecondary and onError, textColor fills onBackground and onSurface, and the final false marks
  // the palette as not light.
  MaterialTheme(
    colors = Colors(
      primary,
      primaryVariant,
      secondary,
      secondary,
      background,
      surface,
      error,
      onPrimary,
      onPrimary,
      textColor,
      textColor,
      onPrimary,
      false
    )
  ) {
    ProvideTextStyle(
      value = TextStyle(
        color = ThemeDefaults.defaultTextColor,
        fontSize = ThemeDefaults.defaultFontSize,
        fontFamily = ThemeDefaults.fontFamily
      )
    ) {
      content()
    }
  }
}
