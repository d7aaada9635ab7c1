/*
 * Lets a scrollable column answer D-pad keys: up, pressed while the scroll offset is below the
 * height in heightMetadata, animates the column back to offset zero.
 */
package dpad

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.input.key.onPreviewKeyEvent

fun Modifier.dpadColumnScroll(
    scrollState: ScrollState,
    heightMetadata: MutableState<Int>
): Modifier = composed {
    val scope = rememberCoroutineScope()
    val keyState = remember { mutableStateOf<FocusDirection?>(null) }
    val handler = DpadKeyHandler(scope, keyState, scrollState, heightMetadata)

    // The handler always returns false, so the key event still reaches normal focus movement after
    // the scroll check.
    this.onPreviewKeyEvent { ke: androidx.compose.ui.input.key.KeyEvent ->
        handler.invoke(ke.nativeKeyEvent)
    }
}
