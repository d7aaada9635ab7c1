package app.landing

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import focus.updateFocusState

/**
 * A function object used as an onFocusChanged callback. It forwards every focus change, together
 * with the shared state, to updateFocusState.
 */
class KidsFlagSetter(private val state: MutableState<Boolean>):
  (FocusState) -> Unit {
  override fun invoke(focusState: FocusState) {
    updateFocusState(focusState, state)
  }
}
