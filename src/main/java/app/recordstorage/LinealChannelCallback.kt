/*
 * Handles the season response requested by RecordStorageViewModel. It stores the returned packages
 * on the view model and sums their npvrStorage values into recordingsCount. Only when that sum is
 * positive does it start the recordings request that RecordingsCallback handles. Errors are only
 * logged.
 */
package app.recordstorage

import android.util.Log
import androidx.lifecycle.viewModelScope
import api.ContentApi
import channel.LinealChannel
import kotlinx.coroutines.launch

class LinealChannelCallback (private val viewModel: RecordStorageViewModel): ContentApi.SeasonCallback{
    override fun onError(error: String) {
        Log.d(viewModel.tag, error)
    }

    override fun onSeasons(linealChannel: LinealChannel) {
        val channels = linealChannel.packages.packages
        viewModel.recordings = channels
        if (channels.isNotEmpty()) {
            var totalInteger = 0
            for (channel in viewModel.recordings) {
                val npvrStorage = channel.npvrStorage
                if (!npvrStorage.isNullOrEmpty()) {
                    // For example, values "2" and "3" sum to 5, and null or empty values add
                    // nothing; toInt throws on text that is not numeric.
                    totalInteger += (npvrStorage.toInt())
                }
            }
            viewModel.recordingsCount.setValue(totalInteger)
            if (totalInteger > 0) {
                viewModel.viewModelScope.launch {
                    viewModel.recordingsRepository.processContentAction(viewModel.appConfig.currentUser!!.userToken, RecordingsCallback(viewModel))
                }
            }
        } else{
            viewModel.recordingsCount.setValue(0)
        }
    }
}
