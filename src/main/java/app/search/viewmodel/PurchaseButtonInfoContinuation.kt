package app.search.viewmodel

import androidx.lifecycle.viewModelScope
import app.catalog.PurchaseButtonInfo
import kotlinx.coroutines.launch
import vcard.content.repository.ContentRepository

class PurchaseButtonInfoContinuation(private val viewModel: SearchViewModel, private val key: String) {

    suspend operator fun invoke() {
        viewModel.contentRepository.getContentItem(key, viewModel.isAppConfigEnabled, object : ContentRepository.ContentItemCallback {
            override fun onResult(preferences: PurchaseButtonInfo?) {
                viewModel.isLoading.setValue(false)
                val freemium = preferences?.playFreemiumButton
                // Only a visible value of exactly 1 counts. A missing button or any other value
                // counts as hidden.
                val useFreemium = freemium?.visible == 1
                // The freemium button is used only when it is visible and carries a payway token
                val button = if (useFreemium && !freemium?.paywayToken.isNullOrEmpty()) freemium else preferences?.playButton

                // Playback starts only with non-null preferences and a visible chosen button.
                // Otherwise the title's detail card opens.
                if (preferences != null && button?.visible == 1) {
                    // Loading is set again while ContentDataToPlayCoroutine runs.
                    viewModel.isLoading.setValue(true)
                    viewModel.viewModelScope.launch {
                        viewModel.contentDataToPlayCoroutine(key, preferences)
                    }
                } else {
                    viewModel.searchView.onSearchSubmitted(key)
                }
            }

            // Errors only clear loading. The view is not notified.
            override fun onError(error: String) {
                viewModel.isLoading.setValue(false)
            }
        })
    }
}
