/*
 * Builds a region parameter and optional user parameters, requests the EPG menu with them, and
 * stores the returned Menu as config.settings, while errors are only logged.
 */
package app.navigation.viewmodel

import android.util.Log
import api.ContentApi
import app.media.Menu

/**
 * Coroutine for EPG menu settings.
 */
class EpgMenuCoroutine(
    private val viewModel: NavigationViewModel
) {

    class EpgMenuCallback(
        private val viewModel: NavigationViewModel
    ) : ContentApi.RecommendationCallback {
        override fun onRecommendations(data: Menu) {
            viewModel.config.settings = data
        }

        override fun onError(error: String) {
            Log.d("NavigationViewModel", "onError: $error")
        }
    }

    suspend operator fun invoke() {
        val params = mutableMapOf<String, String>()
        // The region falls back to config.country when there is no user session or the session's
        // region is null.
        params["region"] = viewModel.userSession?.region ?: viewModel.config.country
        // user_id and user_hash are sent only when a session exists.
        viewModel.userSession?.let {
            params["user_id"] = it.userId
            params["user_hash"] = it.userHash
        }
        viewModel.repository.getEPGMenu(params, EpgMenuCallback(viewModel))
    }
}
