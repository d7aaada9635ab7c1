package app.vodplayer

suspend fun VodPlayerViewModel.getEndPlayerPurchaseButtonInfo(contentId: String, action: (() -> Unit)? = null) {
    // drmEnabled is sent as the device capabilities; the callback runs action.
    contentDetailRepository.getContentItem(
        contentId = contentId,
        deviceCapabilities = drmEnabled,
        callback = PurchaseButtonInfoCallback(this, action)
    )
}
