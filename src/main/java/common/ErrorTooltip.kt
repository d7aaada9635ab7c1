/*
 * Draws an error message as a floating popup placed under a field, styled by a TooltipConfig that
 * gives its width and background colour resource. The caller passes the field's measured size, and
 * the composable turns its height into a vertical pixel offset.
 */
package common

import androidx.annotation.ColorRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import com.alrarix.clarovideo_atv.R

/**
 * How an error tooltip looks: its width, and its background colour.
 */
data class TooltipConfig(
    val width: Dp = 300.dp,
    @ColorRes val background: Int = R.color.input_background_error
)

/**
 * Shows message in a tooltip just below a field of anchorSize while visible is true.
 */
@Composable
fun ErrorTooltip(visible: Boolean, message: String, anchorSize: Size, config: TooltipConfig) {
    /**
     * Returning early emits no Popup at all, so a hidden tooltip leaves the composition.
     */
    if (!visible) return
    /**
     * The anchor height is added as pixels and only the 8.dp gap is converted, e.g. a 120 px field
     * at density 2 gives an offset of 136 px.
     */
    val below = with(LocalDensity.current) { anchorSize.height.toInt() + 8.dp.roundToPx() }
    Popup(offset = IntOffset(0, below)) {
        Box(
            modifier = Modifier
                .width(config.width)
                .clip(RoundedCornerShape(5.dp))
                .background(colorResource(config.background))
                .padding(horizontal = 10.dp, vertical = 6.dp)
        ) {
            Text(text = message, color = Color.Black)
        }
    }
}
