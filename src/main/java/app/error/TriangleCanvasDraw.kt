/*
 * Fills a triangle in the given color across the full width and height. Dp sizes become pixels
 * through the DrawScope's density.
 */
package app.error

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp

internal class TriangleCanvasDraw(
    private val color: Color, private val width: Dp, private val height: Dp
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val path = Path()
        path.apply {
            // The apex is at top centre, so 20 dp at density 2 puts it at x = 20 px.
            moveTo(drawScope.run { width.toPx() / 2f }, 0f)
            lineTo(drawScope.run { width.toPx() }, drawScope.run { height.toPx() })
            lineTo(0f, drawScope.run { height.toPx() })
        }
        drawScope.drawPath(path, color)
    }
}
