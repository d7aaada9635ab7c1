/*
 * Turns D-pad key events into a focus move plus a scroll jump on a lazy grid. Each event first
 * records Up, Down or null in holdKeyState. On a key-down with a direction it launches
 * RowDpadHoldKeyScroll in scope and reports the event as handled, passing the index refs and grid
 * state through for that function to read and update.
 */
package app.compose.modifiers

import android.view.KeyEvent.KEYCODE_DPAD_DOWN
import android.view.KeyEvent.KEYCODE_DPAD_UP
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementing Function1<KeyEvent, Boolean> lets an instance be passed where a (KeyEvent) ->
 * Boolean handler is expected, such as Modifier.onKeyEvent.
 */
class DpadKeyHandler(
    private val scope: CoroutineScope,
    private val holdKeyState: MutableState<FocusDirection?>,
    private val currentIndex: Ref.IntRef,
    private val lastIndex: Ref.IntRef,
    private val lazyListState: LazyGridState,
    @OptIn(ExperimentalComposeUiApi::class)
    private val dpadScope: FocusManager,
) : Function1<KeyEvent, Boolean> {
    @OptIn(ExperimentalComposeUiApi::class)
    override fun invoke(event: KeyEvent): Boolean {
        var keyHandled = false

        val keyEvent = event.nativeKeyEvent
        // Every event overwrites holdKeyState, key-ups included. Any other key clears it to null,
        // so a launched scroll that reads it afterwards does nothing.
        when (keyEvent.keyCode) {
            KEYCODE_DPAD_UP -> holdKeyState.value = FocusDirection.Up
            KEYCODE_DPAD_DOWN -> holdKeyState.value =
                FocusDirection.Down
            else -> holdKeyState.value = null
        }

        // Key-ups and non-vertical keys return false, so other handlers still receive them. Each
        // key-down launches its own coroutine, so repeated key-downs can queue several steps.
        if (event.type == KeyEventType.KeyDown && holdKeyState.value != null) {
            scope.launch {
                RowDpadHoldKeyScroll(
                    holdKeyState = holdKeyState,
                    currentIndex = currentIndex,
                    lastIndex = lastIndex,
                    lazyListState = lazyListState,
                    dpadScope = dpadScope,
                )
            }

            keyHandled = true
        }
        return keyHandled
    }
}
