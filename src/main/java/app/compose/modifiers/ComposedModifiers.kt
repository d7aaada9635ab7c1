/*
 * Provides a modifier that passes a grid item's key events to DpadKeyHandler. The handler gets the
 * grid state, the focus manager, a coroutine scope and two mutable counters. The remembered focus
 * direction survives recomposition, while the index and event counters are recreated each time the
 * composed block runs.
 */
package app.compose.modifiers

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import kotlin.jvm.internal.Ref.IntRef
import androidx.compose.foundation.lazy.grid.LazyGridState

fun Modifier.composed(lazy: LazyGridState, index: Int) = composed {
    val currentView = remember {
        mutableStateOf<androidx.compose.ui.focus.FocusDirection?>(null)
    }

    // Counters are shared with the key handler by reference and start fresh on every composition.
    val events = IntRef()
    // The counter restarts at 5 on each composition, so any change the handler makes to it is lost
    // when the block recomposes.
    events.element = 5

    val focusManager = LocalFocusManager.current

    val coroutine = rememberCoroutineScope()

    val currentIndexFocus = IntRef()
    // The item's grid index reaches the handler through the same by-reference IntRef, so its
    // changes stay visible to later key events until the next recomposition.
    currentIndexFocus.element = index

    onKeyEvent(
        DpadKeyHandler(
            coroutine,
            currentView,
            currentIndexFocus,
            events,
            lazy,
            focusManager,
        )
    )
}
