/*
 * Shows a validation error message in a popup placed below an anchoring view whose pixel size is
 * passed as viewSize. ErrorTextField builds the styled message text and hands it as content to
 * TextFieldContainer. TextFieldContainer composes nothing unless isError is true and the shared
 * ValidationState flag is false. Otherwise it opens a popup at least fixedWidth wide, with a small
 * pointer drawn by drawErrorBorder centered on the view's width, and the content padded below it.
 */
package app.error

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import app.contentlabel.scaledDp
import app.contentlabel.scaledSp
import font.AppFont
import font.AppFontWeight
import com.alrarix.clarovideo_atv.R

/**
 * The explicit color, size, spacing and alignment arguments take precedence over the matching
 * fields of textStyle, which acts only as the base style.
 */
@Composable
fun ErrorTextField(
    isError: Boolean,
    message: String,
    viewSize: Size,
    fixedWidth: FixedWidth = FixedWidth(),
    contentDescription: String = "",
    textStyle: TextStyle = TextStyle(),
    border: Color? = null
) {
    val context = LocalContext.current
    TextFieldContainer(
        isError = isError,
        viewSize = viewSize,
        fixedWidth = fixedWidth,
        contentDescription = contentDescription,
        border = border
    ) {
        // Carga tipografias de fuente Roboto desde res/font
        val fontFamily = FontFamily(
            listOf(
                AppFont(R.font.roboto_thin, AppFontWeight.THIN),
                AppFont(R.font.roboto_regular, AppFontWeight.NORMAL),
                AppFont(R.font.roboto_medium, AppFontWeight.MEDIUM),
                AppFont(R.font.roboto_bold, AppFontWeight.BOLD)
            ).map { Font(resId = it.resId, weight = it.weight.fontWeight, style = it.style.fontStyle) }
        )

        Text(
            text = message,
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    colorResource(id = R.color.input_background_error),
                    RoundedCornerShape(scaledDp(6, context))
                )
                .padding(horizontal = scaledDp(16, context), vertical = scaledDp(19, context)),
            color = colorResource(id = R.color.input_error),
            fontSize = scaledSp(32, context),
            fontFamily = fontFamily,
            letterSpacing = scaledSp(-0.51, context),
            textAlign = TextAlign.Center,
            lineHeight = scaledSp(38, context),
            style = textStyle
        )
    }
}

@Composable
fun TextFieldContainer(
    isError: Boolean,
    viewSize: Size,
    fixedWidth: FixedWidth = FixedWidth(),
    contentDescription: String = "",
    border: Color? = null,
    content: @Composable () -> Unit
) {
    if (!isError) return
    if (ValidationState.errorVisible.value) return

    val density = LocalDensity.current
    // viewSize is in pixels. The width is converted to dp for layout, while the height stays in
    // pixels as the popup's y offset, truncated by toInt.
    val _viewWidth: Dp = with(density) { viewSize.width.toDp() }
    val offsetY = viewSize.height.toInt()
    val _triangleWidth = 15.dp
    // The pointer height is 70% of its width, so 15 dp gives 10.5 dp.
    val _triangleHeight: Dp = (_triangleWidth.value * 0.7).dp
    // Centers the triangle horizontally under the anchoring view
    val _lineStart = ((_viewWidth - _triangleWidth) / 2f).coerceAtLeast(0.dp)
    // For a 200 dp view, lineStart is 92.5 dp and the box widens to the 300 dp default. A view
    // narrower than 15 dp clamps lineStart to 0.
    val canvasWidth = if (_viewWidth < fixedWidth.width) fixedWidth.width else _viewWidth

    // The popup is placed at the parent's top start, shifted down by the view's height in pixels.
    Popup(alignment = Alignment.TopStart, offset = IntOffset(0, offsetY)) {
        Box(modifier = Modifier
            .width(canvasWidth)
            .semantics(
                mergeDescendants = true,
                properties = remember(contentDescription) { ContentDescriptionSemantics(contentDescription) }
            )) {
            // Without a border color, the pointer takes the error background color, so it matches
            // the message background.
            val _border = border ?: colorResource(id = R.color.input_background_error)
            drawErrorBorder(
                width = _triangleWidth,
                height = _triangleHeight,
                color = _border,
                padding = Modifier.padding(horizontal = _lineStart)
            )
            // The content is pushed down by the pointer's height so the two do not overlap inside
            // the Box. The same padding is also added below the content.
            Box(modifier = Modifier.padding(vertical = _triangleHeight)) {
                content()
            }
        }
    }
}

/**
 * The canvas is 1 dp shorter than the given height, for example 9.5 dp for 10.5 dp. The draw
 * object from TriangleCanvasDraw is remembered per width, height and color. The padding parameter
 * starts the modifier chain, and the caller uses it for the horizontal offset.
 */
@Composable
fun drawErrorBorder(
    width: Dp,
    height: Dp,
    color: Color,
    padding: Modifier = Modifier) {

    Canvas(
        modifier = padding.width(width).height(height - 1.dp),
        onDraw = remember(width, height, color) { TriangleCanvasDraw(color, width, height) }
    )
}
