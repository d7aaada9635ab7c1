/*
 * Stores size, stroke width and color as plain numbers. When invoked in composition, it turns them
 * into dp values and an ARGB Color and passes them with the stored modifier to drawErrorBorder.
 */
package app.error

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Modifier

internal class LoadingIndicatorLambda(
    private val size: Float,
    private val strokeWidth: Float,
    private val color: Long,
    private val modifier: Modifier,
    private val changed: Int,
    private val default: Int
) {
    @Composable
    operator fun invoke() {
        // Forwards the stored arguments.
        drawErrorBorder(
            size.dp,
            strokeWidth.dp,
            Color(color),
            modifier
        )
    }
}
