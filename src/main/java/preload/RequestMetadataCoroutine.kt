/*
 * Requests metadata for a key from headerInfoSource. On success it stores the metadata on
 * regionData, saves it, marks the header as loaded, hands regionData to SessionRepository and lets
 * the view model continue. A source error, or metadata without translations when none are stored
 * locally, sets showError instead.
 */
package preload

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.config.AppConfig
import app.config2.SessionRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import model.ConfigMetadata

class RequestMetadataCoroutine(
    private val viewModel: PreloadViewModel,
    private val key: String
) {
    suspend operator fun invoke() {
        viewModel.headerInfoSource.getMetadata(key, MetadataCallback(viewModel))
    }

    class MetadataCallback(
        private val viewModel: PreloadViewModel
    ) : preload.callback.MetadataCallback {
        override fun onError(error: String) {
            Log.d("PreloadViewModel metadata", error)
            viewModel.showError.setValue(true)
        }

        override fun onSuccess(apaMetadata: ConfigMetadata) {
            // Si la metadata no trae traducciones y tampoco hay guardadas localmente, mostrar error
            if (apaMetadata.translations == null && viewModel.regionData.value?.let {
                    runBlocking {
                        AppConfig.getDataStore3(it.context).metadataFlow.first()
                    }.translations.isNullOrBlank()
                } == true
            ) {
                Log.d("PreloadViewModel", "metadata empty translations")
                viewModel.showError.setValue(true)
                return
            }

            // This is set before SessionRepository reads regionData below, so sdk holds the new
            // metadata.
            viewModel.regionData.value?.setMetadata(apaMetadata)

            viewModel.viewModelScope.launch {
                SaveMetadataCoroutine(viewModel, apaMetadata).invoke()
            }

            viewModel.headerLoaded = true

            SessionRepository.getInstance().apply {
                // The !! throws if regionData has no value at this point.
                sdk = viewModel.regionData.value!!
                eventChannel?.invoke()
            }

            viewModel.proceedIfReady()
        }

        private class SaveMetadataCoroutine(
            private val viewModel: PreloadViewModel,
            private val apaMetadata: ConfigMetadata
        ) {
            suspend operator fun invoke() {
                viewModel.appConfig.saveMetadata(apaMetadata)
            }
        }
    }
}
