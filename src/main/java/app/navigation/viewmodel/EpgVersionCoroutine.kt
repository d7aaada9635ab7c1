/*
 * Fetches the EPG version for the current user's subregion, saves it to local settings in a
 * separate coroutine, sets it as the config session key and then calls onDone.
 */
package app.navigation.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.config2.LocalSettings
import app.content.EpgVersion
import app.preload.PreloadDataSource
import kotlinx.coroutines.launch

/**
 * Coroutine for EPG version flow.
 */
class EpgVersionCoroutine(
    private val viewModel: NavigationViewModel,
    private val onDone: () -> Unit
) {

    class EpgVersionCallback(
        private val viewModel: NavigationViewModel,
        private val onDone: () -> Unit
    ) : PreloadDataSource.ModulesCallback {
        override fun onSuccess(data: EpgVersion) {
            val epgVersion = data.epgVersion
            val localSettings = LocalSettings.getInstance(viewModel.appContext)
            viewModel.viewModelScope.launch {
                // The save is launched on viewModelScope and not awaited, so sessionKey is set and
                // onDone runs before the save may have finished.
                SaveEpgVersionCoroutine(localSettings, epgVersion).run()
            }
            viewModel.config.sessionKey = epgVersion
            onDone()
        }

        override fun onError(error: String) {
            // On error onDone is not called and sessionKey keeps its old value.
            Log.d("NavigationViewModel", error)
        }
    }

    suspend operator fun invoke() {
        viewModel.repository.getEpgVersion(viewModel.config.currentUser?.subregion, EpgVersionCallback(viewModel, onDone))
    }
}
