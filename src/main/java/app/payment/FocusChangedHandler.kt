package app.payment

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import focus.updateFocusState

/**
 * Forwards every focus change to updateFocusState together with the shared
 * focused-state holder.
 */
private class FocusChangedHandler(
    private val focusedState: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(focus: FocusState) {
        updateFocusState(focus, focusedState)
    }
}
