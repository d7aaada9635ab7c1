/*
 * Draws a text button that animates up to 1.15x size while it has focus. Its height and padding
 * are scaled with scaledDp, and its text uses a Roboto family built from four weights. Focus
 * events write a remembered flag, and that flag sets the target scale. The caller supplies onClick
 * and onFocus.
 */
package app.player

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.material.Button
import androidx.compose.material.Text
import com.alrarix.clarovideo_atv.R
import font.AppFont
import font.AppFontWeight
import app.contentlabel.scaledDp

@Composable
fun ActionButton(
    text: String,
    buttonColors: ButtonColors,
    textSize: Int,
    onClick: () -> Unit,
    onFocus: () -> Unit = ActionButtonDefaultAction,
){
    // Remembered so the flag survives recomposition; without remember it would reset to false
    // every time and the button would never stay enlarged.
    val isFocused = remember { mutableStateOf(false) }
    val composableScale = if (isFocused.value) 1.15f else 1.0f
    // Animates between 1.0 and 1.15 instead of jumping whenever the target changes.
    val scale by animateFloatAsState(composableScale)
    val context = LocalContext.current

    // Rebuilt on each recomposition. Each AppFont becomes a Font with its resource, weight and
    // style, so FontWeight.Bold below resolves to roboto_bold.
    val fontFamily = FontFamily(
        listOf(
            AppFont(R.font.roboto_thin, AppFontWeight.THIN),
            AppFont(R.font.roboto_regular, AppFontWeight.NORMAL),
            AppFont(R.font.roboto_medium, AppFontWeight.MEDIUM),
            AppFont(R.font.roboto_bold, AppFontWeight.BOLD)
        ).map { Font(it.resId, it.weight.fontWeight, it.style.fontStyle) }
    )

    // A null elevation removes the shadow, and RoundedCornerShape(1) rounds the corners by one
    // percent, so they look almost square.
    Button(
        onClick = onClick,
        modifier = Modifier
            .height(scaledDp(50f, context, true))
            .scale(scale)
            .onFocusChanged {
                // Called when the button gains focus, before the local flag is updated.
                if (it.isFocused) onFocus()
                // Written on both gain and loss of focus, so the scale returns to 1.0 when focus
                // leaves.
                isFocused.value = it.isFocused
            },
        elevation = null,
        shape = RoundedCornerShape(1),
        colors = buttonColors,
        contentPadding = PaddingValues(
            horizontal = scaledDp(24f, context, true),
            vertical = scaledDp(9f, context, true)
        )
    ) {
        Text(
            text = text,
            color = colorResource(R.color.text_white),
            fontSize = textSize.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = fontFamily,
            style = TextStyle.Default
        )
    }
}
