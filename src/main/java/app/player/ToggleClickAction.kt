package app.player

import androidx.compose.runtime.MutableState

/**
 * Runs [onClick] and then marks [isFocused] as set.
 */
class ToggleClickAction(val onClick: () -> Unit, val isFocused: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // onClick runs first; the focused flag is then set to true even if the card was not
        // focused.
        onClick()
        isFocused.value = true
    }
}
