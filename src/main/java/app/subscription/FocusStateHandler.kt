/*
 * Focus-change callback object that passes each FocusState, together with its held focused
 * MutableState, to updateFocusState.
 */
package app.subscription

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import focus.updateFocusState

class FocusStateHandler(val focused: MutableState<Boolean>) : Function1<FocusState, Unit> {
    override fun invoke(p1: FocusState) {
        updateFocusState(p1, focused)
    }

}
