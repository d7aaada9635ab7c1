/*
 * Validates the email form on a click and starts submission only when every check passes.
 */
package app.email

import android.util.Patterns
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class NextClickAction(private val viewModel: CompleteEmailViewModel) : () -> Unit {
    override fun invoke() {
        val value = viewModel.email.value
        // Checks run in order and only the first failure is reported: empty email, then pattern
        // mismatch, then unaccepted terms.
        when {
            value.isNullOrEmpty() -> {
                viewModel.emailError.value = true
                viewModel.emailErrorText.value =
                    viewModel.labels.translate("password_tooltip_completeField_label_validation")
            }
            !Patterns.EMAIL_ADDRESS.matcher(value).matches() -> {
                viewModel.emailError.value = true
                viewModel.emailErrorText.value =
                    viewModel.labels.translate("email_tooltip_valid_label_validation")
            }
            // termsAccepted is created with false, so it holds a value here.
            !viewModel.termsAccepted.value!! -> viewModel.termsError.value = true
            else -> {
                viewModel.viewModelScope.launch { SubmitEmailCoroutine.run(viewModel) }
            }
        }
    }
}
