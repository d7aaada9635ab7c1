package checkout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.ScrollState as l1_2
import androidx.compose.ui.focus.FocusState as u_2

// Scrolls to the maximum position.
private class ScrollToEndListener(private val scope: CoroutineScope, private val scrollState: l1_2) : (u_2) -> Unit {
    /**
     * The argument is ignored; the call runs in a coroutine on scope.
     */
    override fun invoke(it: u_2) {
        scope.launch {
            scrollState.scrollTo(scrollState.maxValue)
        }
    }
}
