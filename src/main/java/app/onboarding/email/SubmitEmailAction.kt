/*
 * Validates the email form and, if it passes, looks the address up through the repository. The
 * checks run in order and only the first failure is reported: an empty email, then a bad format,
 * then unticked terms.
 */
package app.onboarding.email

import androidx.lifecycle.viewModelScope
import android.util.Patterns
import app.session.SessionService
import app.userdata.UserInfo
import kotlinx.coroutines.launch

class SubmitEmailAction(
    private val viewModel: RegisterEmailViewModel
) : () -> Unit {
    override fun invoke() {
        with(viewModel) {
            when {
                // A null value counts as empty, so an unset email also shows the complete-field
                // message.
                email.value.isNullOrEmpty() -> {
                    isErrorVisible.value = true
                    errorMessage.value = stringProvider.translate("password_tooltip_completeField_label_validation")
                }
                // Example: "name" has no @, so it fails the platform email pattern and the
                // valid-email tooltip appears. The terms box is not checked in that case.
                !Patterns.EMAIL_ADDRESS.matcher(email.value.orEmpty()).matches() -> {
                    isErrorVisible.value = true
                    errorMessage.value = stringProvider.translate("email_tooltip_valid_label_validation")
                }
                // A well-formed address with the terms box unticked shows only the terms error,
                // and no lookup is sent.
                !termsChecked.value!! -> {
                    isTermsErrorVisible.value = true
                }
                else -> {
                    // Runs in the view model's scope, so it is cancelled when the view model is
                    // cleared. The loading flag is set and old errors are cleared before the
                    // lookup starts.
                    viewModelScope.launch {
                        isLoading.value = true
                        isErrorVisible.value = false
                        errorMessage.value = ""
                        repository.getUserInfo(
                            email.value.orEmpty(),
                            object : SessionService.ResultCallback {
                                // Any lookup error counts as the address not being found: loading
                                // stops and the address is handed to onEmailSubmitted.
                                override fun onError(error: String) {
                                    isLoading.value = false
                                    onEmailSubmitted(email.value.orEmpty())
                                }

                                // When a user is found, loading stops and the registration error
                                // tooltip is shown, and onEmailSubmitted is not called.
                                override fun onSuccess(info: UserInfo) {
                                    isLoading.value = false
                                    isErrorVisible.value = true
                                    errorMessage.value = stringProvider.translate("registerMail_tooltip_error_label")
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}
