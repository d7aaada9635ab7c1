/*
 * Draws a focusable text button inside a vertically padded, centered column. Focus changes are
 * written to remembered state, which drives an animated scale, and key-down events are forwarded
 * to the optional handler. Colors, text size and dimensions come from the caller as resource ids
 * and numbers.
 */
package app.login

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alrarix.clarovideo_atv.R

@Composable
fun TextButton(startPadding : Int, topPadding : Int,textSize: Int,textButton : String,backgroundColor : Int,
               contentColor: Int = R.color.button_text_white_disabled,borderColor : Int,onClick: () -> Unit, focusRequester: FocusRequester = FocusRequester()
, onKeyEvent: ((KeyEvent) -> Boolean)? = null,enable: Boolean = true) {

    // Remembered across recompositions so the focus flag survives; onFocusChanged writes it and
    // the scale animation reads it.
    val isFocused = remember { mutableStateOf(false) }
    // Enlarges the button while it has focus
    val scale = animateFloatAsState(if (isFocused.value) 1.15f else 1.0f)

    // Maps the four Roboto weights; the text below asks for Bold, so the roboto_bold font is the
    // one used.
    val robotoFamily = FontFamily(
        Font(R.font.roboto_thin, weight = FontWeight.Thin),
        Font(R.font.roboto_regular, weight = FontWeight.Normal),
        Font(R.font.roboto_medium, weight = FontWeight.Medium),
        Font(R.font.roboto_bold, weight = FontWeight.Bold)
    )

    Column(
        modifier = Modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // startPadding sets the height and topPadding the width in dp, so 48 and 200 give a 48 by
        // 200 dp button before the 1.15 focus scale; contentColor is used only as the disabled
        // background.
        Button(
            onClick = onClick,
            enabled = enable,
            modifier = Modifier
                .scale(scale.value)
                .height(startPadding.dp)
                .width(topPadding.dp)
                .onFocusChanged { isFocused.value = it.isFocused }
                .focusRequester(focusRequester)
                .onKeyEvent { event ->
                    // Only key-down events are passed on
                    if (event.nativeKeyEvent.action == android.view.KeyEvent.ACTION_DOWN) {
                        // Returns false when no handler is given, so the event is not consumed and
                        // keeps propagating.
                        onKeyEvent?.invoke(event) ?: false
                    } else {
                        // Key-up and other actions are never consumed here.
                        false
                    }
                },
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = backgroundColor),
                disabledBackgroundColor = colorResource(id = contentColor)
            )
        ) {
            // borderColor is the text color here, and the text is always drawn bold at textSize
            // sp.
            Text(
                text = textButton,
                modifier = Modifier.align(Alignment.CenterVertically),
                color = colorResource(id = borderColor),
                fontSize = textSize.sp,
                fontFamily = robotoFamily,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
