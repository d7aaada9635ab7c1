package checkout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.ScrollState as l1_2
import androidx.compose.ui.focus.FocusState as u_2

private class ScrollToEndListenerAlt(private val scope: CoroutineScope, private val scrollState: l1_2) : (u_2) -> Unit {
    /**
     * Identical to ScrollToEndListener; the argument is ignored.
     */
    override fun invoke(it: u_2) {
        scope.launch {
            scrollState.scrollTo(scrollState.maxValue)
        }
    }
}
