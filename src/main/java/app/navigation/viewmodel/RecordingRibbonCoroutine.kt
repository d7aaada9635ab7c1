/*
 * Fetches recordings for a channel and forwards them to a RibbonCallback as one list, with
 * recordings first and series after, while errors are passed through unchanged.
 */
package app.navigation.viewmodel

import app.content.Recordings
import app.preload.PreloadDataSource

/**
 * Coroutine for recordings ribbon.
 */
class RecordingRibbonCoroutine(
    private val viewModel: NavigationViewModel,
    private val channelId: String,
    private val callback: NavigationViewModel.RibbonCallback
) {

    class RecordingRibbonCallback(
        private val callback: NavigationViewModel.RibbonCallback
    ) : PreloadDataSource.SerieCallback {
        override fun onSuccess(data: Recordings) {
            // For example, 2 recordings and 1 series give a 3-item list in that order, and two
            // empty lists give an empty list that is still reported as a success.
            val combined = ArrayList<Any>()
            if (data.recordings.isNotEmpty()) combined.addAll(data.recordings)
            if (data.series.isNotEmpty()) combined.addAll(data.series)
            callback.onSuccess(combined)
        }
        override fun onError(error: String) {
            callback.onError(error)
        }
    }

    suspend operator fun invoke() {
        viewModel.repository.getRecordings(channelId, RecordingRibbonCallback(callback))
    }
}
