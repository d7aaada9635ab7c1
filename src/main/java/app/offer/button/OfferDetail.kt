/*
 * Draws an offer detail button that shows a title line above a subtitle line, each converted from
 * HTML to plain text and limited to one line. Its height comes from a fixed pixel target adjusted
 * for screen density and for screens shorter than 1080 px. Focus drives a slight scale animation,
 * and a click calls showOfferDetail. The first layout calls onRenderButtonListener once, guarded
 * by a remembered flag, and a remembered default focus requester is used when none is passed.
 */
package app.offer.button

import android.content.Context
import android.content.res.Resources
import android.text.Html
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alrarix.clarovideo_atv.R
import focus.updateFocusState
import app.contentlabel.scaledSp
import app.typeface.TypefaceProvider

@Suppress("LongParameterList")
@Composable
fun renderOfferDetail(
    title: String,
    subtitle: String,
    showOfferDetail: () -> Unit,
    onRenderButtonListener: () -> Unit,
    focusRequester: FocusRequester? = null,
) {
    val isFocused = remember { mutableStateOf(false) }
    // A smaller focus growth than the icon button, easing between 1 and 1.08.
    val scale by animateFloatAsState(if (isFocused.value) 1.08f else 1f)
    val isButtonRendered = remember { mutableStateOf(false) }
    val defaultFocusRequester = remember { FocusRequester() }
    val backgroundColor = colorResource(R.color.offer_detail_button)
    // Only the background is overridden; the other button colors stay at the ButtonDefaults
    // values.
    val buttonColors = ButtonDefaults.buttonColors(backgroundColor = backgroundColor)
    val context: Context? = LocalContext.current
    // Uses the system display metrics when no context is available.
    val densityDpi = if (context != null) {
        context.resources.displayMetrics.densityDpi
    } else {
        Resources.getSystem().displayMetrics.densityDpi
    }
    // A 96 pixel target divided by the density ratio; at 240 dpi the ratio is 1.5, giving 64dp,
    // which draws as about 96 pixels.
    val buttonHeight = 96.0f / (densityDpi.toFloat() / 160)
    // Taken from the system resources rather than the local context.
    val heightPixels = Resources.getSystem().displayMetrics.heightPixels
    // The height is truncated to a whole dp: at 240 dpi on a 720 px tall screen, 64 * 0.667 ≈ 42.7
    // becomes 42dp. Scale comes after the height, so focus enlarges the drawing without changing
    // the measured size.
    Button(
        onClick = { showOfferDetail() },
        modifier = Modifier
            .focusRequester(focusRequester ?: defaultFocusRequester)
            // Shrink the button proportionally on screens shorter than 1080 px
            .height(
                (if (heightPixels < 1080.0f) buttonHeight * (heightPixels * 100 / 1080.0f / 100) else buttonHeight)
                    .toInt().dp
            )
            .scale(scale)
            .padding(0.dp, 0.dp, 20.dp, 0.dp)
            .onFocusChanged { updateFocusState(it, isFocused) }
            // Report the first layout of the button only once
            .onGloballyPositioned {
                // Runs the render callback on the first layout only; later layout passes find the
                // flag set and skip it.
                if (!isButtonRendered.value) {
                    onRenderButtonListener()
                    isButtonRendered.value = true
                }
            },
        colors = buttonColors,
    ) {
        // Stacks the title above the subtitle, both left-aligned and centred vertically in the
        // button.
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            // The HTML is parsed and then reduced to plain text, so any markup styling is lost.
            val titleStr = Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT).toString()
            val titleColor = colorResource(R.color.offer_detail_text)
            val titleFontFamily = TypefaceProvider.fontFamily()
            // The title and subtitle share the same size and family and differ only in weight,
            // ExtraBold here and SemiBold below.
            val titleFontSize = scaledSp(25.0f, LocalContext.current)
            // With maxLines set to 1, a title longer than the button's width is cut off after its
            // first line.
            Text(
                text = titleStr,
                color = titleColor,
                fontSize = titleFontSize,
                fontWeight = FontWeight.ExtraBold,
                fontFamily = titleFontFamily,
                maxLines = 1,
            )
            // The subtitle is converted the same way as the title, so its markup is also reduced
            // to plain text.
            val subtitleStr = Html.fromHtml(subtitle, Html.FROM_HTML_MODE_COMPACT).toString()
            val subtitleColor = colorResource(R.color.offer_detail_text)
            val subtitleFontFamily = TypefaceProvider.fontFamily()
            val subtitleFontSize = scaledSp(25.0f, LocalContext.current)
            // A long subtitle is likewise limited to a single line.
            Text(
                text = subtitleStr,
                color = subtitleColor,
                fontSize = subtitleFontSize,
                fontWeight = FontWeight.SemiBold,
                fontFamily = subtitleFontFamily,
                maxLines = 1,
            )
        }
    }
}
