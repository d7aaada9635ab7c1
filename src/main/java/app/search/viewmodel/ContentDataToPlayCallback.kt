package app.search.viewmodel

import app.catalog.PurchaseButtonInfo
import app.catalog.model.Group
import vcard.content.repository.ContentRepository

/**
 * Loading is cleared on both outcomes with postValue, so these may run off the main thread. Errors
 * are not forwarded.
 */
class ContentDataToPlayCallback internal constructor(
    private val viewModel: SearchViewModel,
    private val groupId: String,
    private val purchaseButtonInfo: PurchaseButtonInfo
) : ContentRepository.UpdateCallback {
    override fun onResult(contentData: Group) {
        viewModel.isLoading.postValue(false)
        viewModel.searchView.onPlayContent(groupId, purchaseButtonInfo, viewModel.getLanguageOption(contentData, null))
    }

    override fun onError(error: String) {
        viewModel.isLoading.postValue(false)
    }

}
