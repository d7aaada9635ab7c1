/*
 * Refreshes a group through the content repository, and the callback then clears loading and
 * passes the group to onPlayContent.
 */
package app.search.viewmodel

import app.catalog.PurchaseButtonInfo

suspend fun SearchViewModel.contentDataToPlayCoroutine(
    groupId: String,
    purchaseButtonInfo: PurchaseButtonInfo
) {
    contentRepository.updateContent(
        groupId,
        ContentDataToPlayCallback(this, groupId, purchaseButtonInfo)
    )
}
