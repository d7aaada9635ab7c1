/*
 * Performs one D-pad scroll step from the shared direction and steps: it animates the scroll and
 * list positions, then moves focus. The state is re-read at each check, so a key arriving
 * mid-animation can change which later branch runs.
 */
package app.compose

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager

suspend fun holdKey(
    focusManager: FocusManager,
    delayFlag: Int,
    directionState: MutableState<FocusDirection?>,
    steps: Int,
    scrollState: ScrollState,
    listState: LazyListState
) {
    if (directionState.value == FocusDirection.Up && steps == 0) {
        scrollState.animateScrollTo(0)
    }
    if (directionState.value == FocusDirection.Up && steps > 0) {
        listState.animateScrollToItem(steps - 1)
        focusManager.moveFocus(FocusDirection.Up)
    }
    if (directionState.value == FocusDirection.Down) {
        if (steps > 0) {
            val offset = if (delayFlag > 0) 250 else 50
            // For example, steps 2 with delayFlag above zero scrolls to 2*150+250 = 550. With
            // delayFlag 0 it scrolls to 350.
            scrollState.animateScrollTo(steps * 150 + offset)
        }
        listState.animateScrollToItem(steps)
        focusManager.moveFocus(FocusDirection.Down)
    }
}
