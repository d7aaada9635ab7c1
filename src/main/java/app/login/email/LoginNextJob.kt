/*
 * Runs the email lookup for the login screen and reports back through the view model's LiveData.
 * It first sets loading and clears any earlier error, then asks loginService for the user's info
 * by the typed email. On success it ends loading and passes the email to onEmailSubmitted. On
 * failure it ends loading and shows a translated message instead of the received error text.
 */
package app.login.email

import app.session.SessionService
import app.userdata.UserInfo

internal suspend fun loginNextJob(viewModel: LoginEmailViewModel) {
    viewModel.isLoading.value = true
    viewModel.errorVisible.value = false
    viewModel.errorMessage.value = ""

    // A null emailInput is sent as an empty string rather than failing.
    viewModel.loginService.getUserInfo(
        viewModel.emailInput.value.orEmpty(),
        object : SessionService.ResultCallback {
            override fun onSuccess(userInfo: UserInfo) {
                viewModel.isLoading.value = false
                viewModel.onEmailSubmitted(viewModel.emailInput.value.orEmpty())
            }

            override fun onError(error: String) {
                viewModel.isLoading.value = false
                viewModel.errorVisible.value = true
                viewModel.errorMessage.value = viewModel.stringProvider.translate("loginMail_tooltip_error_label")
            }
        }
    )
}
