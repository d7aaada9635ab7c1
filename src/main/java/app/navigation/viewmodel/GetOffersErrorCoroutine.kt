/*
 * Retries an offers request after a token refresh: run registers the current user's token with the
 * data store, and on success the callback puts the new token into the request URL and calls
 * getOffers again with the same ribbon callback. Errors are only logged.
 */
package app.navigation.viewmodel

import android.util.Log
import app.session.SessionService

class GetOffersErrorCoroutine(
    private val viewModel: NavigationViewModel,
    private val input: String,
    private val callback: NavigationViewModel.RibbonCallback
) {
    suspend fun run() {
        val userToken = viewModel.config.currentUser?.userToken.orEmpty()
        viewModel.dataStore.register(userToken, GetOffersErrorCallback(input, viewModel, callback))
    }
}

class GetOffersErrorCallback(
    private val input: String,
    private val viewModel: NavigationViewModel,
    private val callback: NavigationViewModel.RibbonCallback
) : SessionService.ReleaseCallback {
    override fun onError(error: Any?) {
        Log.e("NavigationViewModel", error.toString())
    }

    override fun onSuccess(token: String) {
        // Put the refreshed token in place of the old one and request the offers again
        val url = Regex("user_token=[^&]+").replace(input, "user_token=$token")
        viewModel.getOffers(url, callback, false)
    }
}
