package app.ui.theme

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.alrarix.clarovideo_atv.R

@Composable
fun ThemeSurface(
  content: @Composable () -> Unit
) {
  // Wrapping in AppMaterialTheme gives the Surface and its content the material colors and default
  // text style.
  AppMaterialTheme {
    Surface(
      color = colorResource(id = R.color.default_background),
      contentColor = Color.White
    ) {
      content()
    }
  }
}
