/*
 * Attaches D-pad up and down handling to an element as a preview key handler, so it sees key
 * events before the element's children do. composed gives each element its own remembered
 * direction state and coroutine scope, and the handler rebuilt on each composition reuses both.
 */
package app.compose

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalFocusManager

fun Modifier.dpadNavigation(
    steps: Int,
    scrollState: ScrollState,
    listState: LazyListState,
    delayFlag: Int
): Modifier {
    return composed {
        val focusManager = LocalFocusManager.current
        val directionState = remember { mutableStateOf<FocusDirection?>(null) }
        val scope = rememberCoroutineScope()

        onPreviewKeyEvent(
            DpadKeyHandler(
                scope,
                steps,
                directionState,
                scrollState,
                listState,
                focusManager,
                delayFlag
            )
        )
    }
}
