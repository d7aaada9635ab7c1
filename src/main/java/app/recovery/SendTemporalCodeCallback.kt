/*
 * Ends the recovery chain: success navigates with the captured email, and both outcomes first
 * clear loading.
 */
package app.recovery

import app.network.response.ErrorResponse
import app.session.SessionService.AuthCallback

class SendTemporalCodeCallback(
    private val viewModel: RecoveryEmailViewModel,
    private val email: String
) : AuthCallback {
    override fun onSuccess() {
        viewModel.loading.value = false
        viewModel.navigateTo(email)
    }

    override fun onError(error: Any?) {
        viewModel.loading.value = false
        when (error) {
            is ErrorResponse -> {
                // Any other error, or a non-ErrorResponse value, leaves the screen unchanged apart
                // from loading.
                if(error.errors.code =="USR_USR_00046"){
                    viewModel.showDialog.value = true
                }
            }
        }
    }
}
