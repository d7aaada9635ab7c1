/*
 * Loads the current user's content through the repository and spreads the result across shared
 * settings and the recording alerts singleton. The callback stores the result as the config
 * provider. It starts one episode fetch per series and resets the episode map. It then fills the
 * alert lists from the stored provider.
 */
package app.channeloptions

import androidx.lifecycle.viewModelScope
import api.ContentApi
import app.content.Recordings
import app.email.ErrorLogger
import kotlinx.coroutines.launch

class RecordingsLoader(private val viewModel: ChannelOptionsViewModel) {

    /**
     * The `!!` throws if no current user is set, so call this only after login.
     */
    suspend operator fun invoke() {
        viewModel.repository.processContentAction(
            viewModel.settings.currentUser!!.userToken,
            RecordingsCallback(viewModel)
        )
    }

    private class RecordingsCallback(private val viewModel: ChannelOptionsViewModel) : ContentApi.LoginCallback {

        override fun onLogin(result: Recordings) {
            viewModel.settings.configProvider = result

            // When the result has no series list, no episode fetches start.
            result.series?.forEach { series ->
                val url = series.action.channelData
                val serieId = series.serieId.toString()
                viewModel.viewModelScope.launch {
                    GetEpisodesCoroutine(viewModel, url, serieId)()
                }
            }

            // The cleared map is assigned by reference, so settings share the same instance the
            // view model keeps filling.
            viewModel.episodesById.clear()
            viewModel.settings.episodesMap = viewModel.episodesById

            // Creates the singleton only on first use and reuses it after that.
            if (RecordingAlerts.Companion.instance == null) {
                RecordingAlerts.Companion.instance = RecordingAlerts()
            }

            RecordingAlerts.Companion.instance!!.apply {
                // Each `!!` throws if the stored provider or its lists are null.
                events = appState.configProvider?.recordings!!
                series = appState.configProvider?.series!!
            }
        }

        /**
         * Failures are only logged, and the stored settings stay unchanged.
         */
        override fun onError(result: String) {
            ErrorLogger.logError(result,"error","onError ",result, "PreloadUserDataManager - recording")
        }
    }
}
