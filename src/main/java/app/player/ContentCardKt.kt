/*
 * Draws a focusable card with a circular image above a centred caption. Its width comes from the
 * screen density and height, and it grows to 1.15x while focused. One remembered flag controls the
 * scale, which image is shown, and the caption's colour and weight. Both focus changes and clicks
 * write that flag. The caller supplies onClick and onFocus.
 */
package app.player

import android.content.Context
import android.content.res.Resources
import android.text.Html
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.alrarix.clarovideo_atv.R
import font.AppFont
import font.AppFontWeight
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp

@Composable
fun ContentCard(
    text: String,
    width: Int,
    height: Int,
    onClick: () -> Unit,
    onFocus: () -> Unit = ContentCardDefaultAction,
){
    // Besides focus events, the click action (ToggleClickAction) also sets this to true.
    val isFocused = remember { mutableStateOf(false) }
    val scale by animateFloatAsState(if (isFocused.value) 1.15f else 1.0f)
    val backgroundColor = colorResource(R.color.background_transparent)

    // 170 converted with the screen density, shrunk proportionally on screens shorter than 1080px
    val localContext: Context? = LocalContext.current
    // Dividing by dpi/160 and later applying .dp gives a fixed pixel width. For example, at 320
    // dpi, 170 / 2 = 85, and 85.dp is 170 px.
    val baseWidth = 170f / ((if (localContext != null) localContext.resources.displayMetrics.densityDpi
        else Resources.getSystem().displayMetrics.densityDpi).toFloat() / 160)
    // Read from the system resources, not from the composition's context, on every recomposition.
    val heightPixels = Resources.getSystem().displayMetrics.heightPixels
    // The *100 and /100 cancel out, leaving heightPixels/1080. For example, 720 px gives 0.667, so
    // 85 becomes about 56.7. At 1080 px or taller the width is not changed.
    val cardWidth = if (heightPixels < 1080f) baseWidth * (heightPixels * 100 / 1080f / 100) else baseWidth

    val fontFamily = FontFamily(
        listOf(
            AppFont(R.font.roboto_thin, AppFontWeight.THIN),
            AppFont(R.font.roboto_regular, AppFontWeight.NORMAL),
            AppFont(R.font.roboto_medium, AppFontWeight.MEDIUM),
            AppFont(R.font.roboto_bold, AppFontWeight.BOLD)
        ).map { Font(it.resId, it.weight.fontWeight, it.style.fontStyle) }
    )

    // The width is set before the 8 dp horizontal padding, so the padding is taken out of
    // cardWidth. The clickable has no indication and its own interaction source, so no ripple is
    // drawn. The trailing focusable lets D-pad focus land on the card.
    Card(
        modifier = Modifier
            .width(cardWidth.dp)
            .padding(horizontal = 8.dp)
            .scale(scale)
            .onFocusChanged {
                // Runs onFocus only when the card gains focus, before isFocused is updated.
                if (it.isFocused) onFocus()
                // Written on both gain and loss of focus, so scale, image and text all revert when
                // focus leaves.
                isFocused.value = it.isFocused
            }
            .composed {
                // Wrapped in composed so each card remembers its own interaction source.
                clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    enabled = true,
                    onClick = ToggleClickAction(onClick, isFocused)
                )
            }
            .focusable(true),
        backgroundColor = backgroundColor,
        elevation = 0.dp
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // Coil treats an Int model as a drawable resource id. The width and height parameters
            // are therefore loaded as images, swapped on focus, cropped to a circle, and shown at
            // 80 scaled units with 10 units of bottom padding.
            val context = LocalContext.current
            // The unfocused and focused images are given as the second and third arguments
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(if (!isFocused.value) width else height)
                    .transformations(coil.transform.CircleCropTransformation())
                    .build(),
                contentDescription = text,
                modifier = Modifier
                    .width(scaledDp(80f, context, true))
                    .height(scaledDp(80f, context, true))
                    .padding(bottom = scaledDp(10f, context, true))
            )
            // Compact HTML parsing turns tags and entities in text into plain characters before
            // the caption is drawn.
            Text(
                text = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT).toString(),
                modifier = Modifier.width(scaledDp(170f, context, true)),
                color = if (isFocused.value) {
                    // Focused caption colour, which goes with bold weight.
                    colorResource(R.color.text_button_player_focus)
                } else {
                    // Unfocused caption colour, which goes with normal weight.
                    colorResource(R.color.text_button_player)
                },
                fontSize = scaledSp(24f, context),
                fontWeight = if (isFocused.value) FontWeight.Bold else FontWeight.Normal,
                fontFamily = fontFamily,
                textAlign = TextAlign.Center
            )
        }
    }
}
