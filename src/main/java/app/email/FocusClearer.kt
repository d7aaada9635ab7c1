package app.email

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusRequester

// Keyboard "Done" action: moves focus to the given requester.
internal class FocusClearer(
    private val focusRequester: FocusRequester
) : (KeyboardActionScope) -> Unit {
    /**
     * Only moves focus; defaultKeyboardAction on the scope is not called.
     */
    override fun invoke(scope: KeyboardActionScope) {
        focusRequester.requestFocus()
    }
}
