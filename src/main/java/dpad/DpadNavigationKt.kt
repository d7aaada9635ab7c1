package dpad

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import kotlinx.coroutines.launch

/**
 * For an item of a lazy list: when it gains focus (the D-pad moved onto it), [state] scrolls to
 * the item at [index], so the focused item is brought into view.
 */
fun Modifier.dpadNavigation(state: LazyListState, index: Int): Modifier = composed {
    val scope = rememberCoroutineScope()
    onFocusChanged { focusState ->
        if (focusState.isFocused) scope.launch { state.animateScrollToItem(index) }
    }
}
