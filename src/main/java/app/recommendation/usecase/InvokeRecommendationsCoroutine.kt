/*
 * Produces recommendation view states from one of two source flows. With advertising enabled it
 * uses the use case's fetchRecommendations flow; otherwise it wraps the repository's paged-content
 * callback in a callbackFlow. Each state from that flow is forwarded into this producer's channel.
 * An error with code 100 is instead replaced by the states of a retry flow.
 */
package app.recommendation.usecase

import app.content.Content
import app.state.ViewState
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.callbackFlow
import vcard.content.repository.ContentRepository

suspend fun ProducerScope<ViewState<List<Content>>>.invokeRecommendations(
    useCase: GetRecommendationUseCaseImpl,
    contentIds: String,
    forceRefresh: Boolean,
    category: String?,
    limit: Int?,
    sectionId: String?
) {
    // Only the advertising branch uses this empty-string default; the retry call below applies its
    // own default to sectionId.
    val sectionIdValue = sectionId ?: ""
    val flow = if(useCase.isAdvertisingEnableUseCase.isAdvertisingEnabled()) {
        useCase.fetchRecommendations(
            contentIds,
            forceRefresh,
            category,
            limit,
            sectionIdValue
        )
    } else {
        // This branch passes no category-independent sectionId to the repository, and the flow
        // stays open until its channel is closed or collection is cancelled.
        callbackFlow {
            useCase.recommendationRepository.getPagedContent(
                contentIds,
                forceRefresh,
                category,
                limit,
                object : ContentRepository.ItemListCallback {
                    override fun onError(error: String) {
                        trySend(ViewState.Error(error))
                    }

                    override fun onResult(list: List<Content>) {
                        trySend(ViewState.Success(list))
                    }
                }
            )
            awaitClose { channel.close() }
        }
    }

    // Suspends until the source flow completes, so the awaitClose below is reached only after
    // that.
    flow.collect(object : FlowCollector<ViewState<List<Content>>> {
        override suspend fun emit(value: ViewState<List<Content>>) {
            // Code 100 means the token expired: retry the request
            if(value is ViewState.Error && value.code == 100)
                // The arguments go into differently named parameters: sectionId as token,
                // contentIds as source, category as playlistSessionId and limit as page.
                useCase.retryGetContentRecommendations(
                    token = sectionId ?: "",
                    source = contentIds,
                    isRefresh = forceRefresh,
                    playlistSessionId = category,
                    page = limit
                ).collect {
                    // Retried states are forwarded unchanged, so a code 100 error from the retry
                    // is passed on rather than retried again.
                    trySend(it)
                }
            else trySend(value)
        }
    })

    awaitClose { channel.close() }
}
