/*
 * Passes session-load results to LoginPasswordViewModel: parsed errors go to handleLoginResponse,
 * and a loaded user either finishes login or loads payment data.
 */
package app.loginpassword

import app.network.response.DataResponseListError
import app.session.SessionService.LoadCallback
import app.userdata.User

class PasswordLoginCallback(
    private val viewModel: LoginPasswordViewModel
) : LoadCallback {
    override fun onError(response: Any?) {
        val parsed = DataResponseListError.parse(response.toString())
        viewModel.handleLoginResponse(parsed)
    }

    override fun onSuccess(data: User) {
        val allowedRegion = viewModel.accessChecker.isRegionEnabled(data.region)
        // A user whose region is not enabled is not logged in directly.
        if (allowedRegion) {
            viewModel.finishLogin(data)
        } else {
            viewModel.loadUserPaymentParts(data)
        }
    }
}
