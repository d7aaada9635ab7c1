/*
 * Renders a fixed-height Compose button with an optional leading icon and a bold label, and
 * enlarges it while it has focus. Focus changes reported by the modifier flip a local flag, and
 * that flag drives an animated scale. When autoFocus is true, an effect that runs once after the
 * button first composes waits 350 ms, requests focus through the button's own requester and sets
 * the flag directly.
 */
package epg.options

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alrarix.clarovideo_atv.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun ButtonTop(
    textButton: String,
    onClick : () -> Unit ,
    icon: Int? = null,
    autoFocus: Boolean = false
){
    // Written by onFocusChanged and also by the delayed auto-focus block, so the scale can react
    // even before the focus callback arrives.
    var hasFocus by remember { mutableStateOf(false) }
    // Animates toward 1.15 when focused and back to 1.0 otherwise, recomposing with intermediate
    // values while the animation runs.
    val scale by animateFloatAsState(if (hasFocus) 1.15f else 1.0f)
    val colorButton = colorResource(id = R.color.base_gray_button)
    // Remembered so the requester attached below and the one used by the delayed request are the
    // same instance across recompositions.
    val focusRequester = remember { FocusRequester() }
    val scope = rememberCoroutineScope()

    Button(
        modifier = Modifier
            .height(48.dp)
            .scale(scale)
            .focusRequester(focusRequester)
            .onFocusChanged {
                hasFocus = it.isFocused
            },
        onClick = onClick,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorButton,
            contentColor = colorResource(id = R.color.text_white)
        ),
        contentPadding = PaddingValues(
            horizontal = 30.dp,
            vertical = 9.dp
        )
    ) {
        // Drawn only when a drawable id is given; tint Unspecified keeps the drawable's own
        // colours.
        icon?.let {
            Icon(
                modifier = Modifier
                    .height(28.dp)
                    .padding(end = 10.dp),
                painter = painterResource(id = it), contentDescription = null,
                tint = Color.Unspecified)
        }
        // With FontWeight.Bold requested, the family resolves to the roboto_bold file; the other
        // three entries cover other weights.
        Text(
            text = textButton,
            fontSize = 13.sp,
            fontWeight= FontWeight.Bold,
            fontFamily = FontFamily(
                Font(R.font.roboto_thin, FontWeight.Thin),
                Font(R.font.roboto_regular, FontWeight.Normal),
                Font(R.font.roboto_medium, FontWeight.Medium),
                Font(R.font.roboto_bold, FontWeight.Bold),
            ),
            style = MaterialTheme.typography.subtitle1
        )
    }

    // Keyed on Unit, so it runs only once per entry into composition; a later change to autoFocus
    // does not trigger it again.
    LaunchedEffect(Unit) {
        if (autoFocus){
            scope.launch {
                delay(350L)
                focusRequester.requestFocus()
                hasFocus = true
            }
        }
    }
}
