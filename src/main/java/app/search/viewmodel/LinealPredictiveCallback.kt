/*
 * Passes a predictive search response, or its error text, from the data service's manifest
 * callback to the view model's matching handler unchanged.
 */
package app.search.viewmodel

import app.epg.SearchPredictive
import app.data.DataService

class LinealPredictiveCallback(private val viewModel: SearchViewModel) :
    DataService.ManifestCallback {
    override fun onSuccess(response: SearchPredictive) {
        viewModel.handlePredictiveResult(response)
    }

    override fun onError(error: String) {
        viewModel.handlePredictiveError(error)
    }
}
