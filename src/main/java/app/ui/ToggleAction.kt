/*
 * A no-argument callback that flips the Boolean held in the given MutableState.
 */
package app.ui

import androidx.compose.runtime.MutableState

class ToggleAction(private val state: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        state.value = !state.value;
    }
}
