/*
 * Draws a Material button with one line of bold white text. Its width and height in dp come from
 * the two padding arguments, and it grows to 1.15 times its size while it holds focus. A
 * remembered focus flag is set by the focus-change modifier and drives the animated scale.
 */
package app.endplayer

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.draw.scale
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alrarix.clarovideo_atv.R

@Composable
fun  TextButton(
    text:String,
    horizontalPadding:Int,
    verticalPadding:Int,
    buttonColors: ButtonColors,
    fontSize: Int,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    onClick: () -> Unit
) {

    // Remembered so the flag survives recomposition; it starts false, so the scale is 1 until the
    // first focus event.
    var isFocused by remember { mutableStateOf(false) }
    // Grow the button while it has focus
    val scale by animateFloatAsState(
        if (isFocused) 1.15f else 1f
    )

    // Scale comes after width and height, so it enlarges only the drawn button. Its laid-out size,
    // and so its neighbours' positions, stay fixed.
    val modifier = Modifier
        .width(horizontalPadding.dp)
        .height(verticalPadding.dp)
        .scale(scale)
        .onFocusChanged {
            isFocused = it.isFocused
        }

    Button(
        onClick = onClick,
        modifier = modifier,
        colors = buttonColors
    ) {

        val textColor = colorResource(R.color.text_white)

        val font = fontSize.sp

        // Of the four weights only Bold is requested below, so the text resolves to the
        // roboto_bold resource.
        val fontFamily = FontFamily(
            Font(R.font.roboto_thin, weight = FontWeight.Thin),
            Font(R.font.roboto_regular, weight = FontWeight.Normal),
            Font(R.font.roboto_medium, weight = FontWeight.Medium),
            Font(R.font.roboto_bold, weight = FontWeight.Bold),
        )

        Text(
            text = text,
            color = textColor,
            fontSize = font,
            fontWeight = FontWeight.Bold,
            fontFamily = fontFamily,
            letterSpacing = letterSpacing
        )
    }



}
