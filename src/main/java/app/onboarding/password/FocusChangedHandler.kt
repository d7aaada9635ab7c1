package app.onboarding.password

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import focus.updateFocusState

class FocusChangedHandler(private val focused: MutableState<Boolean>) : (FocusState) -> Unit {

    /**
     * Passes each focus change, with the holder the screen reads, to updateFocusState.
     */
    override fun invoke(focusState: FocusState) {
        updateFocusState(focusState, focused)
    }
}
