/*
 * Performs one scroll-and-focus step in the direction held in holdKeyState, then moves focus that
 * way. When currentIndex has reached lastIndex, Up steps it back by three and jumps there, and
 * Down jumps to it unchanged. Below lastIndex, Up jumps to the top and Down only moves focus.
 */
package app.compose.modifiers

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import kotlin.jvm.internal.Ref

@OptIn(ExperimentalComposeUiApi::class)
suspend fun RowDpadHoldKeyScroll(
    currentIndex: Ref.IntRef,
    lastIndex: Ref.IntRef,
    lazyListState: LazyGridState,
    dpadScope: FocusManager,
    holdKeyState: MutableState<FocusDirection?>,
) {

    if (holdKeyState.value == FocusDirection.Up) {
        // Example: currentIndex 7 with lastIndex 5 becomes 4 and scrolls there. Values 2 and 2
        // leave -1 stored, and scrolling is skipped.
        if (currentIndex.element >= lastIndex.element) {
            currentIndex.element -= 3
            if (currentIndex.element > 0) {
                lazyListState.scrollToItem(currentIndex.element, 0)
            }
        } else {
            lazyListState.scrollToItem(0, 0)
        }
        dpadScope.moveFocus(FocusDirection.Up)
    }

    if (holdKeyState.value == FocusDirection.Down) {
        if (currentIndex.element >= lastIndex.element) {
            lazyListState.scrollToItem(currentIndex.element, 0)
        }
        dpadScope.moveFocus(FocusDirection.Down)
    }
}
