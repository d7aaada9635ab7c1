/*
 * Builds RecordingSeriesViewModel for one series, ignoring the requested class and casting the
 * result to T.
 */
package app.recordevent.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.content.RecordSerie

class RecordingSeriesViewModelFactory(private val serie: RecordSerie):ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RecordingSeriesViewModel(serie) as T
    }
}
