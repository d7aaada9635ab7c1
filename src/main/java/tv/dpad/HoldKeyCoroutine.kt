package tv.dpad

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager

/**
 * Launched from DpadKeyListener.invoke on a left/right key down:
 * scrolls the list one item in the pressed direction and moves focus there.
 */
suspend fun holdKeyCoroutine(
    itemCount: Int,
    listState: LazyListState,
    focusManager: FocusManager,
    directionState: MutableState<FocusDirection?>,
) {

    // The direction is read when the coroutine runs, not at launch, so a later key event may
    // already have replaced it.
    val state = MiniEpgNavModifier.readDirection(directionState)
    if (state != null && state == FocusDirection.Left) {
        // The guard skips an empty list, and the target index is kept at least 0.
        if (itemCount > 0) {
            listState.animateScrollToItem((listState.firstVisibleItemIndex - 1).coerceAtLeast(0))
            focusManager.moveFocus(FocusDirection.Left)
        }
    }
    val right = MiniEpgNavModifier.readDirection(directionState)
    if (right != null && right == FocusDirection.Right) {
        listState.animateScrollToItem(listState.firstVisibleItemIndex + 1)
        focusManager.moveFocus(FocusDirection.Right)
    }
}
