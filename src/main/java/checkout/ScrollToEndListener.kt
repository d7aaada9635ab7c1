/*
 * Ignores the FocusState it receives and, on each call, launches a coroutine in the given scope to
 * run the suspending scroll.
 */
package checkout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.ScrollState
import androidx.compose.ui.focus.FocusState

// Scrolls to the maximum position.
private class ScrollToEndListener(private val scope: CoroutineScope, private val scrollState: ScrollState) : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        scope.launch {
            scrollState.scrollTo(scrollState.maxValue)
        }
    }
}
