/*
 * Fetches page 1 of recommendations for a content item, using the channel id as playlist session
 * id and the user token. RecommendationCollector reacts only to success and error states and
 * ignores all others. On a non-empty success it looks up end-player purchase button info for the
 * first recommendation. On an error or an empty success it calls onComplete directly.
 */
package app.vodplayer

import android.util.Log
import app.content.Content
import app.state.ViewState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

private class RecommendationCollector(
    private val viewModel: VodPlayerViewModel,
    private val onComplete: (() -> Unit)?
) : FlowCollector<ViewState<*>> {

    override suspend fun emit(value: ViewState<*>) {
        when (value) {
            is ViewState.Success<*> -> {
                val recommendedMedia = value.value as List<Content>?
                if (!recommendedMedia.isNullOrEmpty()) {
                    // Only the first entry is used. It is stored in mediaTrack, and its
                    // effectiveGroupId drives the follow-up lookup in a new viewModelScope
                    // coroutine, so emit returns without waiting for that lookup.
                    viewModel.mediaTrack = recommendedMedia.first()
                    viewModel.mediaTrack?.let { track ->
                        viewModel.viewModelScope.launch {
                            // On success onComplete is handed on, not invoked here. An empty or
                            // null list invokes it directly.
                            viewModel.getEndPlayerPurchaseButtonInfo(
                                contentId = track.effectiveGroupId,
                                action = OptionalCallbackAction(onComplete)
                            )
                        }
                    }
                } else {
                    onComplete?.invoke()
                }
            }

            is ViewState.Error -> {
                // onComplete runs before the error is logged, and a null callback is skipped.
                onComplete?.invoke()
                Log.d(viewModel.tag, "onContentRecommendation Error: ${value.message}")
            }

            else -> Unit
        }
    }
}

suspend fun VodPlayerViewModel.getRecommendation(
    contentId: String,
    channelId: String?,
    onComplete: (() -> Unit)?
) {
    val flow = adsManager.fetchRecommendationsWithRetry(
        source = contentId,
        isRefresh = false,
        playlistSessionId = channelId,
        page = 1,
        token = appConfig.getUserHks()
    )
    // collect suspends this caller until the flow stops emitting, so each emitted state goes
    // through the collector in order.
    flow.collect(RecommendationCollector(this, onComplete))
}
