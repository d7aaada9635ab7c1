/*
 * On each focus callback, ignores the FocusState and launches a scroll to scrollState.maxValue,
 * which is read when the coroutine runs.
 */
package checkout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.ScrollState
import androidx.compose.ui.focus.FocusState

private class ScrollToEndListenerAlt(private val scope: CoroutineScope, private val scrollState: ScrollState) : (FocusState) -> Unit {
    override fun invoke(it: FocusState) {
        scope.launch {
            scrollState.scrollTo(scrollState.maxValue)
        }
    }
}
