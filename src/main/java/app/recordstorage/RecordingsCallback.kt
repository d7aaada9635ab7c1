/*
 * Stores the recordings result as the session's configProvider, then publishes into totalMinutes
 * the sum of its timeUsed values divided by 3600.
 */
package app.recordstorage

import api.ContentApi
import app.content.Recordings
import app.email.ErrorLogger

class RecordingsCallback(private val viewModel: RecordStorageViewModel): ContentApi.LoginCallback{
    override fun onLogin(recordings: Recordings) {
        viewModel.appConfig.configProvider = recordings
        var total = 0.0
        if (!recordings.timeUsed.isNullOrEmpty()) {
            recordings.timeUsed?.forEach { entry ->
                if (entry.key != viewModel.totalKey) {
                    // The totalKey entry is skipped so it is not counted twice; for example, 3600
                    // and 1800 give 5400, which becomes 1.5.
                    total += entry.value.toDouble()
                }
            }
        }
        // Rounded to one decimal; falls back to the unrounded value if the formatted text does not parse
        val value = try {
            // The default locale sets the decimal separator, so where it is a comma the parse
            // fails and the catch path runs.
            String.format("%.1f", total / 60 / 60).toDouble()
        } catch (nfe: Exception) {
            total / 60 / 60
        }
        viewModel.totalMinutes.setValue(value)
    }

    override fun onError(error: String) {
        ErrorLogger.logError(error, "error", "onError ", error, "PreloadUserDataManager - recording")
    }
}
