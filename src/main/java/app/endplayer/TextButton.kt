/*
 * Draws a fixed-size gray button with rounded corners and a bold white label, made for
 * focus-driven navigation. Each focus change updates a remembered boolean. That boolean animates
 * the scale, so the focused button grows, and clicks call the given onClick.
 */
package app.endplayer

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.contentlabel.scaledDp
import app.typeface.TypefaceProvider
import focus.updateFocusState
import com.alrarix.clarovideo_atv.R

/**
 * Width and height are read as dp and fontSize as sp; an unspecified letterSpacing leaves the
 * text's default spacing in place.
 */
@Composable
fun DrawButton(
    text: String,
    width: Int,
    height: Int,
    fontSize: Int,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    onClick: () -> Unit
){
    // Attached to the Box but never asked for focus here; remember keeps the same requester across
    // recompositions.
    val focusRequester = remember { FocusRequester() }
    // Set through updateFocusState on each focus change, and read by the scale animation, so a
    // change recomposes the button.
    val isFocused = remember { mutableStateOf(false) }
    // Focused buttons are enlarged
    val scale by animateFloatAsState(if (isFocused.value) 1.15f else 1.0f)
    // Scale comes before background in the chain, so the gray rounded background grows with the
    // label. onFocusChanged sits before focusable so it can observe that node's focus.
    Box(
        modifier = Modifier
            .width(width.dp)
            .height(height.dp)
            .scale(scale)
            .focusRequester(focusRequester)
            .onFocusChanged { updateFocusState(it, isFocused) }
            .clickable { onClick() }
            .focusable(true)
            .background(colorResource(R.color.base_gray_button), RoundedCornerShape(scaledDp(6f))),
        contentAlignment = Alignment.Center
    ) {
        // The font family is built from every font TypefaceProvider lists, so the Bold weight
        // picks from those entries.
        Text(
            text = text,
            color = colorResource(R.color.text_white),
            fontSize = fontSize.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily(
                TypefaceProvider.fonts.map { Font(it.resId, it.weight.fontWeight, it.style.fontStyle) }
            ),
            letterSpacing = letterSpacing
        )
    }
}
