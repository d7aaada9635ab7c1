package dpad

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection

internal class DpadScrollCoroutine(
    private val scrollState: ScrollState,
    private val scrollHeight: MutableState<Int>,
    private val keyState: MutableState<FocusDirection?>
) {
    /**
     * The direction is read when the coroutine runs, so a later key event can change what it sees.
     */
    suspend fun invoke() {
        val state = keyState.value
        // Moving up returns to the top while the scroll offset is still below the given height.
        if (state == FocusDirection.Up && (scrollState.value < scrollHeight.value)) {
            scrollState.animateScrollTo(0)
        }
    }
}
