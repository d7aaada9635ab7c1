/*
 * Refreshes the session token and on success runs the caller's onRefreshed action. The new token
 * given to onSuccess is not used. If the refresh fails, loading stops and the logout screen is
 * launched.
 */
package app.search.viewmodel

import android.content.Intent
import app.session.SessionService
import com.alrarix.cv_adrtv.autologout.LogoutActivity

class RefreshTokenContinuation(
    private val viewModel: SearchViewModel,
    private val token: String,
    private val onRefreshed: () -> Unit
) {

    suspend operator fun invoke() {
        viewModel.requestRefreshTokenUseCase.register(token, object : SessionService.ReleaseCallback {
            override fun onSuccess(token: String) {
                onRefreshed()
            }

            override fun onError(error: Any?) {
                viewModel.isLoading.setValue(false)
                val intent = Intent(viewModel.context, LogoutActivity::class.java).apply {
                    // NEW_TASK lets the activity start from a non-activity context, and CLEAR_TASK
                    // drops the existing task, so back does not return to search.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                viewModel.context.startActivity(intent)
            }
        })
    }
}
