/*
 * Refreshes the user token, then repeats the lineal predictive search for currentQuery. A failed
 * refresh is only logged: there is no retry and the loading flag is left unchanged.
 */
package app.search.viewmodel

import android.util.Log
import app.session.SessionService

class RefreshUserTokenContinuation(
    private val viewModel: SearchViewModel,
    private val token: String
) {

    suspend operator fun invoke() {
        viewModel.requestRefreshTokenUseCase.register(token, object : SessionService.ReleaseCallback {
            override fun onSuccess(token: String) {
                viewModel.getV1LinealPredictive(viewModel.currentQuery)
            }

            override fun onError(error: Any?) {
                Log.e(viewModel.tag, "Error_refresh_user_token:" + error)
            }
        })
    }
}
