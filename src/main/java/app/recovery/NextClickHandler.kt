/*
 * Validates the entered email when Next is pressed. An empty or malformed address sets an inline
 * error; otherwise it starts the user lookup, and NextEmailCallback handles the result.
 */
package app.recovery

import androidx.lifecycle.viewModelScope
import android.util.Patterns
import kotlinx.coroutines.launch

class NextClickHandler(private val viewModel: RecoveryEmailViewModel) : () -> Unit {
    override fun invoke() {
        when {
            viewModel.email.value.isNullOrEmpty() -> {
                viewModel.emailError.value = true
                viewModel.emailErrorMessage.value = viewModel.strings.translate("password_tooltip_completeField_label_validation")
            }
            // Reached only for non-empty input; Android's email address pattern decides validity.
            !Patterns.EMAIL_ADDRESS.matcher(viewModel.email.value ?: "").matches() -> {
                viewModel.emailError.value = true
                viewModel.emailErrorMessage.value = viewModel.strings.translate("email_tooltip_valid_label_validation")
            }
            else -> {
                // Shows the loading panel and clears errors before the lookup.
                viewModel.viewModelScope.launch {
                    viewModel.loading.value = true
                    viewModel.emailError.value = false
                    viewModel.emailErrorMessage.value = ""
                    viewModel.repository.getUserInfo(viewModel.email.value ?: "", NextEmailCallback(viewModel))
                }
            }
        }
    }
}
