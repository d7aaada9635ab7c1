package app.error

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

internal class LoadingIndicatorLambda(
    private val size: Float,
    private val strokeWidth: Float,
    private val color: Long,
    private val modifier: Modifier,
    private val changed: Int,
    private val default: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        // Forwards the stored arguments with bit 0 of changed always set, whatever changed held.
        drawErrorBorder(
            size,
            strokeWidth,
            color,
            modifier,
            composer,
            changed or 1,
            default
        )
    }
}
