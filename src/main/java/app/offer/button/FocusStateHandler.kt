/*
 * Adapts a focus-change listener: each new focus state is passed with the shared flag to
 * updateFocusState.
 */
package app.offer.button

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import focus.updateFocusState

class FocusStateHandler(val focusedState: MutableState<Boolean>) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        updateFocusState(focusState, focusedState)
    }
}
