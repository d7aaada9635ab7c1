/*
 * Clears the shown error when the email field gains focus; losing focus leaves the error
 * unchanged.
 */
package app.login.email

import androidx.compose.ui.focus.FocusState

class FocusChangeHandler(private val viewModel: LoginEmailViewModel) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        if (focusState.isFocused) {
            viewModel.errorVisible.value = false
            viewModel.errorMessage.value = ""
        }
    }
}
