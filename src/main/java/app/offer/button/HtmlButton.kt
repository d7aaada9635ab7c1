/*
 * Draws a composable offer button: a fixed-size button holding an icon, with a centred bold
 * caption below it made from HTML text turned into plain text. Focus changes feed a remembered
 * flag that drives a scale animation of the whole column. The first layout of the button calls
 * onRenderButtonListener once, guarded by a second remembered flag. When no focusRequester is
 * passed, a remembered default one is attached, so the modifier chain has the same shape either
 * way.
 */
package app.offer.button

import android.content.Context
import android.content.res.Resources
import android.text.Html
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.alrarix.clarovideo_atv.R
import focus.updateFocusState
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import app.typeface.TypefaceProvider

@Suppress("LongParameterList")
@Composable
fun renderHtmlButton(
    text: String,
    width: Int,
    height: Int,
    iconRes: Int,
    buttonColors: ButtonColors,
    onClick: () -> Unit,
    onRenderButtonListener: () -> Unit,
    focusRequester: FocusRequester? = null,
) {
    val context = LocalContext.current
    val isFocused = remember { mutableStateOf(false) }
    // Eases toward 1.15 while focused and back to 1 otherwise, so focus makes the button and
    // caption grow smoothly instead of jumping.
    val scale by animateFloatAsState(if (isFocused.value) 1.15f else 1f)
    // Remembered so the once-only report survives recomposition; the flag starts over only if this
    // composable leaves composition and returns.
    val isButtonRendered = remember { mutableStateOf(false) }
    // Remembered so the same requester is kept across recompositions when the caller supplies
    // none.
    val defaultFocusRequester = remember { FocusRequester() }
    // Scale is set on the column, so the icon button and caption grow together; scale is drawn
    // only and does not change the measured layout, and the padding adds 8dp on the end side only.
    Column(
        modifier = Modifier
            .focusRequester(focusRequester ?: defaultFocusRequester)
            .scale(scale)
            .padding(0.dp, 0.dp, 8.dp, 0.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Width and height arrive as plain Ints and are taken as dp.
        Button(
            onClick = onClick,
            modifier = Modifier
                .width(width.dp)
                .height(height.dp)
                .onFocusChanged { updateFocusState(it, isFocused) }
                // Report the first layout of the button only once
                .onGloballyPositioned {
                    if (!isButtonRendered.value) {
                        onRenderButtonListener()
                        isButtonRendered.value = true
                    }
                },
            colors = buttonColors,
        ) {
            val painter = painterResource(iconRes)
            val buttonContext: Context? = LocalContext.current
            // Falls back to the system display metrics if no context is available.
            val densityDpi = if (buttonContext != null) {
                buttonContext.resources.displayMetrics.densityDpi
            } else {
                Resources.getSystem().displayMetrics.densityDpi
            }
            // Divides a 40 pixel target by the density ratio, so the result used as dp maps back
            // to about 40 pixels; at 320 dpi the ratio is 2 and iconHeight is 20.
            val iconHeight = 40.0f / (densityDpi.toFloat() / 160)
            // Read from the system resources, not the button's context.
            val heightPixels = Resources.getSystem().displayMetrics.heightPixels
            // On a 720 px tall screen the factor is 720 * 100 / 1080 / 100 ≈ 0.667, so a 20dp icon
            // becomes about 13.3dp; screens 1080 px or taller keep the full value.
            Icon(
                painter = painter,
                contentDescription = text,
                // Shrink the icon proportionally on screens shorter than 1080 px
                modifier = Modifier.height(
                    (if (heightPixels < 1080.0f) iconHeight * (heightPixels * 100 / 1080.0f / 100) else iconHeight).dp
                ),
            )
        }
        // The compact HTML parse yields styled text, and toString drops the styling, so the
        // caption shows only the plain characters.
        val str = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT).toString()
        val fontSize = scaledSp(24, context)
        val letterSpacing = scaledSp(-0.35, context)
        // Builds one family from every font TypefaceProvider lists, keeping each font's weight and
        // style, so the Bold weight below can pick the matching face.
        val fontFamily = FontFamily(
            TypefaceProvider.fonts.map {
                Font(it.resId, it.weight.fontWeight, it.style.fontStyle)
            }
        )
        val textColor = colorResource(R.color.text_white)
        // The caption gets the button's width, so long text wraps within it; the top padding
        // separates it from the button.
        Text(
            text = str,
            modifier = Modifier
                .padding(top = scaledDp(12, context))
                .width(width.dp)
                .padding(horizontal = scaledDp(2, context)),
            color = textColor,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold,
            fontFamily = fontFamily,
            letterSpacing = letterSpacing,
            textAlign = TextAlign.Center,
        )
    }
}
