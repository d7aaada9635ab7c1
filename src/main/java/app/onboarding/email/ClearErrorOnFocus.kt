/*
 * Focus listener that hides the email error and empties its message in the shared view model when
 * the field gains focus; losing focus changes nothing.
 */
package app.onboarding.email

import androidx.compose.ui.focus.FocusState

class ClearErrorOnFocus(
    private val viewModel: RegisterEmailViewModel
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        if (focusState.isFocused) {
            viewModel.isErrorVisible.value = false
            viewModel.errorMessage.value = ""
        }
    }
}
