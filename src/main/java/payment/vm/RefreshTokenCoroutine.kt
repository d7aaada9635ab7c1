/*
 * Registers the access token with the view model's navigation state and reacts through a session
 * release callback. Success runs the caller's onTokenRefreshed lambda and ignores the returned
 * token; an error starts the logout activity instead.
 */
package payment.vm

import android.content.Intent
import app.session.SessionService
import com.alrarix.cv_adrtv.autologout.LogoutActivity

class RefreshTokenCoroutine(
    private val viewModel: PaymentVM,
    private val accessToken: String,
    private val onTokenRefreshed: () -> Unit
) {

    suspend operator fun invoke() {
        viewModel.navigationState.register(
            accessToken,
            RefreshTokenCallback(onTokenRefreshed, viewModel)
        )
    }

    internal class RefreshTokenCallback(
        private val onTokenRefreshed: () -> Unit,
        private val viewModel: PaymentVM
    ) : SessionService.ReleaseCallback {

        override fun onSuccess(token: String) {
            onTokenRefreshed.invoke()
        }

        override fun onError(responseCode: Any?) {
            val intent = Intent(viewModel.context, LogoutActivity::class.java)
            // NEW_TASK allows starting from a context that may not be an activity, and CLEAR_TASK
            // drops the existing back stack, so back cannot return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            viewModel.context.startActivity(intent)
        }
    }
}
