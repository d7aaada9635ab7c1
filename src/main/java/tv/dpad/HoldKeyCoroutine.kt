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
        // The guard keeps the target index at least 0, since an empty list would give -1.
        if (itemCount > 0) {
            listState.animateScrollToItem(itemCount - 1)
            focusManager.moveFocus(FocusDirection.Left)
        }
    }
    val right = MiniEpgNavModifier.readDirection(directionState)
    if (right != null && right == FocusDirection.Right) {
        listState.animateScrollToItem(itemCount + 1)
        focusManager.moveFocus(FocusDirection.Right)
    }
}
