package app.vodplayer

suspend fun VodPlayerViewModel.getEndPlayerPurchaseButtonInfo(contentId: String, action: (() -> Unit)? = null) {
    // drmEnabled is sent as the premium flag; the callback runs action.
    contentDetailRepository.getContentItem(
        contentId = contentId,
        isPremium = drmEnabled,
        callback = PurchaseButtonInfoCallback(this, action)
    )
}
