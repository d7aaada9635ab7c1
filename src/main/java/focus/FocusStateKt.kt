package focus

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

/** Copies the focus of a node into [focused], for `Modifier.onFocusChanged`. */
fun updateFocusState(focusState: FocusState, focused: MutableState<Boolean>) {
    focused.value = focusState.isFocused
}
