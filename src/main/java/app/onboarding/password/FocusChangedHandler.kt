package app.onboarding.password

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import ll.syncFocusState

class FocusChangedHandler(private val focused: MutableState<Boolean>) : (FocusState) -> Unit {

    /**
     * Passes each focus change, with the holder the screen reads, to syncFocusState.
     */
    override fun invoke(focusState: FocusState) {
        syncFocusState(focusState, focused)
    }
}
