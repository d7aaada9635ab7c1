/*
 * Turns D-pad key events into scrolls and focus moves in a lazy grid, and serves as a (KeyEvent)
 * -> Boolean handler. Each event stores its direction, or null, in the shared pendingKey state. A
 * key-down with a direction then starts a coroutine on scope that scrolls listState and then moves
 * focus. Only the Up branch writes to the shared currentIndex.
 */
package app.recordevent.ui

import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_LEFT
import android.view.KeyEvent.KEYCODE_DPAD_RIGHT
import android.view.KeyEvent.KEYCODE_DPAD_UP
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import androidx.compose.foundation.lazy.grid.LazyGridState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DpadKeyHandler(
    private val scope: CoroutineScope,
    private val pendingKey: MutableState<FocusDirection?>,
    private val currentIndex: Ref.IntRef,
    private val targetIndex: Ref.IntRef,
    private val listState: LazyGridState,
    private val focusController: FocusManager,
): (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean {
        val keyEvent = event.nativeKeyEvent
        // This runs for key-down and key-up alike, so after a release pendingKey still holds the
        // last direction, and any non-D-pad key sets it to null.
        pendingKey.value = when (keyEvent.keyCode) {
            KEYCODE_DPAD_DOWN -> FocusDirection.Down
            KEYCODE_DPAD_UP -> FocusDirection.Up
            KEYCODE_DPAD_LEFT -> FocusDirection.Left
            KEYCODE_DPAD_RIGHT -> FocusDirection.Right
            else -> null
        }
        // Only a key-down with a D-pad direction is consumed; key-ups and other keys return false.
        return if (event.type == KeyEventType.KeyDown && pendingKey.value != null) {
            val direction = pendingKey.value
            scope.launch {
                // Each check uses the direction captured when the key arrived.
                if (direction == FocusDirection.Up) {
                    // Step the scroll position back by three items before moving focus up
                    if (currentIndex.element >=  targetIndex.element) {
                        // Example: currentIndex 7 and targetIndex 4 give 4 and a scroll to item 4.
                        // From 3 with targetIndex 3 it drops to 0 and nothing scrolls, since only
                        // results above zero are scrolled to. From 2 with targetIndex 4 the else
                        // branch scrolls to the top.
                        currentIndex.element -= 3
                        if (currentIndex.element > 0) {
                            listState.animateScrollToItem(currentIndex.element)
                        }
                    } else {
                        listState.animateScrollToItem(0)
                    }
                    // animateScrollToItem suspends until the animation ends, so focus moves only
                    // after the grid has scrolled.
                    focusController.moveFocus(FocusDirection.Up)
                }

                if (direction == FocusDirection.Down) {
                    if (currentIndex.element >= targetIndex.element) {
                        listState.animateScrollToItem(currentIndex.element)
                    }
                    focusController.moveFocus(FocusDirection.Down)
                }
                if ( direction == FocusDirection.Left) {
                    listState.animateScrollToItem(currentIndex.element)
                    focusController.moveFocus(FocusDirection.Left)
                }
                if (direction == FocusDirection.Right) {
                    listState.animateScrollToItem(currentIndex.element)
                    focusController.moveFocus(FocusDirection.Right)
                }
            }
            return true
        } else {
            false
        }
    }
}
