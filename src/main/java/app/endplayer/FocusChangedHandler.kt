package app.endplayer

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import focus.updateFocusState

/**
 * Focus callback that passes each FocusState change into focusedState through updateFocusState.
 */
class FocusChangedHandler(private val focusedState: MutableState<Boolean>) :
    (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        updateFocusState(focusState, focusedState)
    }
}
