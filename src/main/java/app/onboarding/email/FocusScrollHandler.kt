/*
 * Focus listener that launches a coroutine in the given scope when the field becomes focused,
 * moving the scroll state to offset 0. The launch is needed because scrollTo suspends, and losing
 * focus does nothing.
 */
package app.onboarding.email

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.focus.FocusState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FocusScrollHandler(
    private val scope: CoroutineScope,
    private val scrollState: ScrollState
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        if (focusState.isFocused) {
            scope.launch { scrollState.scrollTo(0) }
        }
    }
}
