/*
 * Collects the paginator's retrying recommendations flow for one content item and publishes each
 * result to favoritesLiveData; errors publish an empty list, and other states are ignored.
 */
package content.ui

import android.util.Log
import app.content.Content
import app.state.ViewState

suspend fun ContentViewModel.getContentRecommendations(
    contentId: String,
    mediaType: String?
) {
    val hks = userSession.getUserHks()
    paginator.fetchRecommendationsWithRetry(
        contentId,
        true,
        mediaType,
        null,
        hks
    ).collect { state ->
        when (state) {
            is ViewState.Success -> {
                // A null success payload is published as an empty list rather than null.
                favoritesLiveData.setValue((state.value as MutableList<Content?>?) ?: ArrayList())
            }

            is ViewState.Error -> {
                favoritesLiveData.setValue(ArrayList())
                Log.d("ContentViewModel", "getContentRecommendations ${state.message}")
            }

            else -> {}
        }
    }
}
