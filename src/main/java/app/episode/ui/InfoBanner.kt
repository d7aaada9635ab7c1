/*
 * Draws a focusable, clickable tile with an SVG icon above centered text. One remembered flag
 * picks the icon and makes the label bold; focus changes and clicks set it. The width comes from
 * an explicit value, or else from screen density and screen height. Each focus change calls
 * onDismiss before updating the flag.
 */
package app.episode.ui

import android.content.res.Resources
import android.text.Html
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import font.AppFont
import font.AppFontWeight
import coil.compose.AsyncImage
import coil.decode.SvgDecoder
import coil.request.ImageRequest
import com.alrarix.clarovideo_atv.R

object InfoBanner {
    /**
     * Focusable tile with an icon above a text. [x] is the icon shown while unfocused,
     * [y] the one shown while focused. [onDismiss] is called on every focus change.
     */
    @Composable
    fun show(
        text: String,
        x: Int,
        y: Int,
        maxWidth: Int? = null,
        onClick: () -> Unit,
        onDismiss: () -> Unit = {}
    ){
        // True while focused or after a click. Only a focus event reporting unfocused sets it back
        // to false.
        val shouldCompute = remember { mutableStateOf(false) }
        val backgroundColor = colorResource(R.color.background_transparent)
        // Without an explicit width, derive it from the screen density and scale it down on screens below 1080px
        val baseWidth = maxWidth?.toFloat() ?: (LocalContext.current?.resources ?: Resources.getSystem())
            .displayMetrics.densityDpi
            .let { dpi -> 170f / (dpi / 160f) }
            .let { width ->
                val heightPixels = Resources.getSystem().displayMetrics.heightPixels
                // Example: densityDpi 320 gives 170 / 2 = 85. With heightPixels 720, the factor is
                // 72000 / 1080f / 100 ≈ 0.667, so the width is about 56.7 dp. Height always comes
                // from system resources, even when density comes from the context.
                if (heightPixels < 1080) {
                    width * (heightPixels * 100 / 1080f / 100)
                } else width
            }

        // Rebuilt on every recomposition. Each AppFont becomes a Compose Font, so FontWeight.Bold
        // and Normal below resolve to the bold and regular files.
        val lato = FontFamily(
            listOf(
                AppFont(R.font.roboto_thin, AppFontWeight.THIN),
                AppFont(R.font.roboto_regular, AppFontWeight.NORMAL),
                AppFont(R.font.roboto_medium, AppFontWeight.MEDIUM),
                AppFont(R.font.roboto_bold, AppFontWeight.BOLD)
            ).map { Font(it.resId, it.weight.fontWeight, it.style.fontStyle) }
        )
        // Turns HTML markup and entities in text into plain characters for the label;
        // contentDescription still receives the raw text.
        val normalizedText = Html.fromHtml(
            text,
            Html.FROM_HTML_MODE_COMPACT
        ).toString()

        val fontWeight = if (shouldCompute.value) FontWeight.Bold else FontWeight.Normal
        Surface(
            modifier = Modifier
                .width(baseWidth.dp)
                .padding(horizontal = 8.dp)
                .onFocusChanged {
                    onDismiss()
                    shouldCompute.value = it.isFocused
                }
                .composed {
                    // composed gives each use its own remembered interaction source, and a null
                    // indication disables the pressed visual.
                    clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        onClick()
                        // Set after the callback, so the focused icon and bold weight show even
                        // when focus did not change.
                        shouldCompute.value = true
                    }
                }
                .focusable(true),
            color = backgroundColor
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                val context = LocalContext.current
                // Coil receives the Int as its data and decodes it with the SVG decoder. Switching
                // between x and y on a state change starts a new request.
                val request = ImageRequest.Builder(context)
                    .data(if (!shouldCompute.value) x else y)
                    .decoderFactory(SvgDecoder.Factory())
                    .build()
                AsyncImage(
                    model = request,
                    contentDescription = text,
                    modifier = Modifier
                        .width(scaledDp(80f, context, true))
                        .height(scaledDp(80f, context, true))
                )
                // The label width uses the same 170 base as the default tile width, but goes
                // through scaledDp instead of the density formula above.
                Text(
                    text = normalizedText,
                    modifier = Modifier.width(scaledDp(170f, context, true)),
                    color = colorResource(R.color.text_white),
                    fontSize = scaledSp(24f, context),
                    fontWeight = fontWeight,
                    fontFamily = lato,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
