/*
 * Draws a pill-shaped text button whose size is given in physical pixels. The pixels are converted
 * to dp with the current density. One focus flag drives both the scale animation and the text
 * weight, so the button grows and turns bold together.
 */
package app.endplayer

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import com.alrarix.clarovideo_atv.R

/**
 * Text-only player button of a fixed size in pixels. It grows to 1.15 while focused, like the
 * other player buttons.
 */
@Composable
fun PlayerTextButton(
    text: String,
    widthPx: Int,
    heightPx: Int,
    colors: ButtonColors,
    fontSize: TextUnit,
    onClick: () -> Unit
) {
    // The flag is remembered state written by onFocusChanged. It starts false and is lost when the
    // button leaves composition.
    val isFocused = remember { mutableStateOf(false) }
    // animateFloatAsState eases between 1.0 and 1.15 on each focus change instead of jumping.
    val scale by animateFloatAsState(if (isFocused.value) 1.15f else 1.0f)
    // For example, widthPx 300 at density 2.0 gives 150 dp, so the button always covers 300 screen
    // pixels.
    val density = LocalDensity.current
    // Scale comes after width and height, so the layout size stays fixed and focus growth only
    // draws over neighbours. RoundedCornerShape(50) means 50 percent corners, which gives round
    // ends. The empty contentPadding leaves the whole area to the text.
    Button(
        onClick = onClick,
        modifier = Modifier
            .width(with(density) { widthPx.toDp() })
            .height(with(density) { heightPx.toDp() })
            .scale(scale)
            .onFocusChanged { isFocused.value = it.isFocused },
        colors = colors,
        shape = RoundedCornerShape(50),
        contentPadding = PaddingValues()
    ) {
        // No overflow is set, so text longer than one line is clipped at the button edge.
        Text(
            text = text,
            color = colorResource(R.color.text_white),
            fontSize = fontSize,
            fontWeight = if (isFocused.value) FontWeight.Bold else FontWeight.Normal,
            maxLines = 1
        )
    }
}
