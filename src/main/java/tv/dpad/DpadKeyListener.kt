/*
 * Turns left/right D-pad key events into list scrolling and focus movement. Each event writes the
 * pressed direction into a shared MutableState, or null for any other key. On key down it launches
 * a coroutine in the given scope. That coroutine reads the same state when it runs, then scrolls
 * the LazyListState by one item and moves focus.
 */
package tv.dpad

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Preview key handler: records the pressed left/right direction and, on key down,
 * launches the scroll-and-focus coroutine. Returns whether the event was consumed.
 */
class DpadKeyListener(
    private val scope: CoroutineScope,
    private val dpadState: MutableState<FocusDirection?>,
    private val itemCount: Int,
    private val listState: LazyListState,
    private val focusManager: FocusManager,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        val nativeEvent = event.nativeKeyEvent
        // This runs for every event type, including key up, so releasing Left stores Left again
        // and any other key clears the direction to null.
        dpadState.value = when (nativeEvent.keyCode) {
            android.view.KeyEvent.KEYCODE_DPAD_LEFT -> FocusDirection.Left
            android.view.KeyEvent.KEYCODE_DPAD_RIGHT -> FocusDirection.Right
            else -> null
        }
        // Only a left or right key down is consumed, so every other event, including key up of
        // those keys, goes on to later handlers.
        return if (event.type == KeyEventType.KeyDown && dpadState.value != null) {
            scope.launch { holdKeyCoroutine(itemCount, listState, focusManager, dpadState) }
            true
        } else false
    }
}
