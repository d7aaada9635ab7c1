/*
 * Fetches the start header info through the view model's headerInfoSource and turns the callback
 * into either the error flag or a configureData call.
 */
package preload

import android.util.Log
import model.StartHeaderInfo
import preload.callback.StartHeaderCallback

internal class StartHeaderInfoJob(
    private val viewModel: PreloadViewModel
) {

    suspend fun execute() {
        viewModel.headerInfoSource.getStartHeaderInfo(
            object : StartHeaderCallback {
                override fun onError(error: String) {
                    Log.d("PreloadViewModel startheaderinfo", error)
                    // Only showError is raised; errorMessage keeps its current text.
                    viewModel.showError.setValue(true)
                }

                override fun onSuccess(
                    startHeaderInfo: StartHeaderInfo
                ) {
                    // The session string value is passed as the hks number, so configureData
                    // stores it as hks.
                    viewModel.configureData(
                        startHeaderInfo.region,
                        startHeaderInfo.session_stringvalue
                    )
                }
            }
        )
    }
}
