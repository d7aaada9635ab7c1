/*
 * Handles the Next click on the password-completion screen. It checks the entered password against
 * the PasswordRules rules and raises the rules error when any rule fails. Otherwise it sends a
 * user-modify request from the ViewModel's scope, and the callback clears the loading flag and
 * either fires onSuccess or exposes the server's error text.
 */
package app.onboarding.password

import androidx.lifecycle.viewModelScope
import app.login.PasswordRules
import app.session.SessionService.ConfigCallback
import app.userdata.UserModify
import kotlinx.coroutines.launch

internal class NextClickAction(
    private val viewModel: CompletePasswordViewModel
) : () -> Unit {
    override fun invoke() {
        // A null password is tested as an empty one, and all() over an empty rule list gives true.
        val isValidPassword = PasswordRules.rules.all {
            it.matches(viewModel.password.value ?: "")
        }
        viewModel.run {
            if (!isValidPassword) {
                showRulesError.setValue(true)
            } else {
                viewModelScope.launch {
                    isLoading.setValue(true)
                    showServerError.setValue(false)
                    errorMessage.setValue("")
                    // The current user's hash is asserted non-null, so a missing user throws here;
                    // only the email and password are sent, with the names passed as null.
                    repository.postUserModify(
                        action = appServices.currentUser?.userHash!!,
                        email = form.email,
                        firstname = null,
                        lastname = null,
                        password = password.value,
                        callback = object : ConfigCallback {
                            override fun onSuccess(response: UserModify) {
                                isLoading.setValue(false)
                                // Only the exact code update_successful counts as success; any
                                // other code shows the server error, with an empty message when
                                // the response has none.
                                if (response.code == "update_successful") {
                                    onSuccess()
                                } else {
                                    showServerError.setValue(true)
                                    errorMessage.setValue(response.error ?: "")
                                }
                            }

                            override fun onError(error: Any?) {
                                isLoading.setValue(false)
                            }
                        }
                    )
                }
            }
        }
    }
}
