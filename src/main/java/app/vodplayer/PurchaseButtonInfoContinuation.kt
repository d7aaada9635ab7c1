/*
 * Fetches a content item's purchase button info and starts playback from it. getPurchaseButtonInfo
 * passes drmEnabled as the premium flag, and PlayButtonInfoCallback handles the reply. Both
 * outcomes clear isLoading. An error is only logged, while a result either starts non-trailer
 * playback with the chosen button's token or shows a message for the content id.
 */
package app.vodplayer

import android.util.Log
import app.catalog.PurchaseButtonInfo
import vcard.content.repository.ContentRepository

private class PlayButtonInfoCallback(
    private val viewModel: VodPlayerViewModel,
    private val contentId: String,
    private val channelId: String?,
    private val profileId: String?,
) : ContentRepository.ContentItemCallback {

    override fun onError(error: String) {
        with(viewModel) {
            isLoading.value = false
            Log.d("VODPlayerMediaViewModel", "onPurchaseButtonInfo Error: $error")
        }
    }

    override fun onResult(result: PurchaseButtonInfo?) {
        with(viewModel) {
            isLoading.value = false
            val freemium = result?.playFreemiumButton
            // Freemium wins only when visible == 1 and its payway token is non-empty; for example,
            // visible 1 with an empty token falls back to playButton.
            val isFreemiumVisible = freemium?.let { it.visible == 1 && !it.paywayToken.isNullOrEmpty() } ?: false
            val button = if (isFreemiumVisible) freemium else result?.playButton
            // Set before the visibility check, so it changes, possibly to null, even when no
            // playback starts.
            currentStreamId = button?.paywayToken
            if (button != null && button.visible == 1) {
                startPlayback(
                    cId = contentId,
                    paywayToken = button.paywayToken,
                    trailer = false,
                    isPreview = isFreemiumVisible
                )
            } else {
                playerView.showMessage(contentId)
            }
        }
    }
}

/**
 * @brief Fetches the purchase button info (play / freemium) for a given content item.
 */
private suspend fun VodPlayerViewModel.getPurchaseButtonInfo(
    contentId: String,
    channelId: String?,
    profileId: String?,
) {
    contentDetailRepository.getContentItem(
        contentId = contentId,
        isPremium = drmEnabled,
        callback = PlayButtonInfoCallback(this, contentId, channelId, profileId),
    )
}
