/*
 * Turns D-pad up and down presses into scroll-and-focus moves. Each event first records its
 * direction in the shared directionState, which holdKey reads later. On a key-down with a
 * direction, it launches holdKey in the given scope and reports whether the event was consumed.
 */
package app.compose

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DpadKeyHandler(
    private val scope: CoroutineScope,
    private val steps: Int,
    private val directionState: MutableState<FocusDirection?>,
    private val scrollState: ScrollState,
    private val listState: LazyListState,
    private val focusManager: FocusManager,
    private val delayFlag: Int
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        val native = event.nativeKeyEvent
        // Every event overwrites the shared direction, including key-up events and unrelated keys.
        // Any key other than up or down clears it to null.
        when (native.keyCode) {
            NativeKeyEvent.KEYCODE_DPAD_UP -> directionState.value = FocusDirection.Up
            NativeKeyEvent.KEYCODE_DPAD_DOWN -> directionState.value = FocusDirection.Down
            else -> directionState.value = null
        }
        var handled = false
        if (native.action == NativeKeyEvent.ACTION_DOWN && directionState.value != null) {
            scope.launch {
                holdKey(
                    focusManager,
                    delayFlag,
                    directionState,
                    steps,
                    scrollState,
                    listState
                )
            }
            // Returns true for down, and for up when steps is nonzero. Up with steps 0 returns
            // false, so that event keeps propagating to normal focus handling while holdKey
            // scrolls to the top.
            handled = directionState.value != FocusDirection.Up || steps != 0
        }
        return handled
    }
}
