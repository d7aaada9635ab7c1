/*
 * Turns the repository's callback-based content list fetch into a producer of view states. Each
 * callback result is sent into this producer's channel. Errors whose parsed codes include either
 * of two JWT codes get code 100, and all other errors get code 0. The function then stays
 * suspended until the channel closes.
 */
package app.recommendation.usecase

import app.content.Content
import app.network.response.DataResponseListError
import app.state.ViewState
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import vcard.content.repository.ContentRepository

suspend fun ProducerScope<ViewState<List<Content>>>.advertisingRecommendations(
    useCase: GetRecommendationUseCaseImpl,
    contentIds: String,
    forceRefresh: Boolean,
    category: String?,
    limit: Int?,
    sectionId: String?
) {
    useCase.recommendationRepository.fetchContentList(
        contentIds,
        forceRefresh,
        category,
        limit,
        sectionId,
        object : ContentRepository.ItemListCallback {
            override fun onError(error: String) {
                // If the error text cannot be parsed, errors is null, the filter result is null
                // too, and the code sent falls back to 0.
                val errors = DataResponseListError.parse(error)?.errors
                // Keeps only the errors whose code is one of the two listed ones; for example, one
                // error with code USR_JWT_00002 leaves a one-item list, so code 100 is sent.
                val refreshTokenErrors = errors?.filter { error ->
                    return@filter when(error.code) {
                        in listOf(
                            "USR_JWT_00001",
                            "USR_JWT_00002"
                        ) -> {
                            true
                        }
                        else -> {
                            false
                        }
                    }
                }
                // Code 100 tells the caller that the token has to be refreshed
                trySend(ViewState.Error(
                    error,
                    code = if(refreshTokenErrors.isNullOrEmpty()) 0 else 100
                ))
            }

            override fun onResult(list: List<Content>) {
                trySend(ViewState.Success(list))
            }
        })

    // Suspends until the channel closes or the collector cancels, so the callbacks can still send
    // after fetchContentList returns.
    awaitClose { channel.close() }
}
