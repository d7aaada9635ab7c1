package app.search.viewmodel

import app.catalog.PurchaseButtonInfo
import app.playback.ContentData
import vcard.content.repository.ContentRepository

/**
 * Loading is cleared on both outcomes with postValue, so these may run off the main thread. Errors
 * are not forwarded, and a null contentData is passed on as is.
 */
class ContentDataToPlayCallback internal constructor(
    private val viewModel: SearchViewModel,
    private val groupId: String,
    private val purchaseButtonInfo: PurchaseButtonInfo
) : ContentRepository.UpdateCallback {
    override fun onResult(contentData: ContentData?) {
        viewModel.loading.postValue(false)
        viewModel.playContent(groupId, purchaseButtonInfo, contentData)
    }

    override fun onError(error: String) {
        viewModel.loading.postValue(false)
    }

}
