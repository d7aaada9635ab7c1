/*
 * Builds a Modifier that adds left/right D-pad handling to a mini EPG list. modifier() uses
 * composed, so each element it is applied to gets its own remembered direction state and coroutine
 * scope. It installs a DpadKeyListener with these, plus the constructor's item count and list
 * state, as a preview key handler. The scroll coroutine reads the shared direction through
 * readDirection.
 */
package tv.dpad

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalFocusManager

/**
 * Mini EPG D-pad navigation: left/right presses scroll the list by one item
 * and move focus in the pressed direction.
 */
class MiniEpgNavModifier(
    private val itemCount: Int,
    private val listState: LazyListState,
) {
    companion object {
        /**
         * Reads the currently pressed direction.
         */
        fun readDirection(state: MutableState<FocusDirection?>): FocusDirection? = state.value
    }

    fun modifier(): Modifier = Modifier.composed {
        val focusManager = LocalFocusManager.current
        // remember keeps one direction state across recompositions, so the listener and the
        // coroutines it launches all see the same value.
        val pressedDirection = remember {
            mutableStateOf<FocusDirection?>(null)
        }
        // This scope is cancelled when the modifier leaves the composition, and that also cancels
        // any scroll animation still running.
        val scope = rememberCoroutineScope()

        // onPreviewKeyEvent runs the listener before focused children get the event, so left/right
        // key downs it consumes never reach them.
        this
            .onPreviewKeyEvent(
                DpadKeyListener(
                    scope = scope,
                    dpadState = pressedDirection,
                    itemCount = itemCount,
                    listState = listState,
                    focusManager = focusManager,
                )
            )
    }
}
