/*
 * Fetches trailer and purchase-button info for one group, then asks the search view to start the
 * purchase. The headers are a new mutable copy of getHeaders(false) with group_id added.
 */
package app.search.viewmodel

import api.ContentApi
import app.catalog.PurchaseButtonInfo

class PurchaseButtonGroupContinuation(
    private val viewModel: SearchViewModel,
    private val groupId: String,
    private val purchaseCode: String
) {

    suspend operator fun invoke() {
        viewModel.contentApi.fetchTrailers(
            viewModel.getHeaders(false).toMutableMap().apply {
                this["group_id"] = groupId
            },
            object : ContentApi.TrailerCallback {
                override fun onTrailers(trailer: PurchaseButtonInfo) {
                    viewModel.isLoading.setValue(false)
                    viewModel.searchView.onPurchaseRequested(trailer, purchaseCode, groupId)
                }

                // On failure the error is dropped, no purchase is requested and only loading
                // stops.
                override fun onError(error: String) {
                    viewModel.isLoading.setValue(false)
                }
            }
        )
    }
}
