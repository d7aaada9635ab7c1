/*
 * Checks the typed email before starting the login request. Empty or malformed input sets the
 * error flag and a translated message. Otherwise loginNextJob runs in the view model's scope.
 */
package app.login.email

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import android.util.Patterns

class NextButtonAction(private val viewModel: LoginEmailViewModel) : () -> Unit {
    override fun invoke() {
        val email = viewModel.emailInput.value
        if (email.isNullOrEmpty()) {
            viewModel.errorVisible.value = true
            viewModel.errorMessage.value = viewModel.stringProvider.translate("password_tooltip_completeField_label_validation")
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            viewModel.errorVisible.value = true
            viewModel.errorMessage.value = viewModel.stringProvider.translate("email_tooltip_valid_label_validation")
        } else {
            // The job is tied to the view model's scope, not to the composition, and it is
            // cancelled when the view model is cleared.
            viewModel.viewModelScope.launch { loginNextJob(viewModel) }
        }
    }
}
