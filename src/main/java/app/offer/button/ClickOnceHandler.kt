/*
 * Wraps a callback as a layout listener that runs it only on the first call, recording that in the
 * shared flag.
 */
package app.offer.button

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

class ClickOnceHandler(val clickedState: MutableState<Boolean>, val onClick: () -> Unit) : (LayoutCoordinates) -> Unit {
    override fun invoke(it: LayoutCoordinates) {
        if (!clickedState.value) {
            onClick()
            clickedState.value = true
        }
    }
}
