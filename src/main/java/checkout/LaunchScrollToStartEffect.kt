/*
 * Launches a coroutine in the given scope, so the suspending scrollTo(0) can run from a plain
 * click callback.
 */
package checkout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.ScrollState

// Scrolls back to the start position.
private class LaunchScrollToStartEffect(
    private val scope: CoroutineScope,
    private val scrollState: ScrollState
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            scrollState.scrollTo(0)
        }
    }
}
