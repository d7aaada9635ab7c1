package app.payment

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import util.StringFormatter

/**
 * Forwards every focus change to StringFormatter.updateFocusState together with the shared
 * focused-state holder.
 */
private class FocusChangedHandler(
    private val focusedState: MutableState<Boolean>
) : (FocusState) -> Unit {
    override fun invoke(focus: FocusState) {
        StringFormatter.updateFocusState(focus, focusedState)
    }
}
