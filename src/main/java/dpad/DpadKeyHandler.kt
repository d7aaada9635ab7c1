/*
 * Serves as the preview key callback for dpadColumnScroll. Each event stores up, down or no
 * direction in the shared keyState. A key-down with a direction then launches a
 * DpadScrollCoroutine in the composition's scope.
 */
package dpad

import android.view.KeyEvent
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DpadKeyHandler(
    private val scope: CoroutineScope,
    private val keyState: MutableState<FocusDirection?>,
    private val scrollState: ScrollState,
    private val scrollHeight: MutableState<Int>
) : Function1<KeyEvent, Boolean> {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        val keyCode = keyEvent.getKeyCode()

        // 19 and 20 are the D-pad up and down keys.
        keyState.value = when {
            keyCode == 19 -> FocusDirection.Up
            keyCode == 20 -> FocusDirection.Down
            else -> null
        }

        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // The coroutine reads keyState when it runs, so a later event that changes the state
            // first alters what it does.
            if (keyState.value != null) {
                scope.launch {
                    DpadScrollCoroutine(scrollState, scrollHeight, keyState)
                        .invoke()
                }
            }
        }
        return false
    }
}
