/*
 * Submits the entered email: it shows loading, clears earlier errors and asks the registration
 * service for user info. The callback's results are then turned into view model state.
 */
package app.email

import app.session.SessionService
import app.userdata.UserInfo

internal object SubmitEmailCoroutine {
    suspend fun run(viewModel: CompleteEmailViewModel) {
        viewModel.loading.value = true
        viewModel.emailError.value = false
        viewModel.emailErrorText.value = ""

        viewModel.registrationService.getUserInfo(viewModel.email.value ?: "", RegisterCallback(viewModel))
    }

    internal class RegisterCallback(private val viewModel: CompleteEmailViewModel) : SessionService.ResultCallback {
        /**
         * A successful lookup ends loading and shows the error text keyed
         * registerMail_tooltip_error_label instead of continuing.
         */
        override fun onSuccess(info: UserInfo) {
            viewModel.loading.value = false
            viewModel.emailError.value = true
            viewModel.emailErrorText.value = viewModel.labels.translate("registerMail_tooltip_error_label")
        }

        /**
         * A failed lookup is the path that ends loading and hands the email to onRegistered.
         */
        override fun onError(error: String) {
            viewModel.loading.value = false
            viewModel.onRegistered(viewModel.email.value ?: "")
        }
    }
}
