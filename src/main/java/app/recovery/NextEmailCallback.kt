/*
 * Handles the user lookup result. When the account exists, it requests a temporary code for the
 * same email and chains to SendTemporalCodeCallback. On failure it hides loading and shows a
 * login-mail error under the field.
 */
package app.recovery

import androidx.lifecycle.viewModelScope
import app.session.SessionService.ResultCallback
import app.userdata.UserInfo
import kotlinx.coroutines.launch

class NextEmailCallback(private val viewModel: RecoveryEmailViewModel) :
    ResultCallback {
    override fun onSuccess(userInfo: UserInfo) {
        viewModel.loading.value = false
        // Captured once so the code request and the later navigation use the same address.
        val email = viewModel.email.value ?: ""
        viewModel.viewModelScope.launch {
            viewModel.loading.value = true
            viewModel.repository.postSendTemporalCode(
                email,
                SendTemporalCodeCallback(viewModel, email)
            )
        }
    }

    override fun onError(error: String) {
        viewModel.loading.value = false
        viewModel.emailError.value = true
        viewModel.emailErrorMessage.value = viewModel.strings.translate("loginMail_tooltip_error_label")
    }
}
