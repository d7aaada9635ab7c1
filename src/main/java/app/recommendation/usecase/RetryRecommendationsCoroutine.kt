/*
 * Runs the refresh-then-refetch step and writes its results into a producer scope. Invoking it
 * collects the token-refresh flow for the old token. Each Success token starts a new
 * fetchRecommendations call, and every state from that call is sent on to the scope. A refresh
 * Error is sent with its message and code, and any other state becomes Empty.
 */
package app.recommendation.usecase

import app.content.Content
import app.state.ViewState
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector

class RetryRecommendationsCoroutine(
    private val useCase: GetRecommendationUseCaseImpl,
    private val token: String,
    private val source: String,
    private val isRefresh: Boolean,
    private val sessionId: String?,
    private val page: Int?
) {
    /**
     * Collects the refresh flow. It holds the fetch arguments, but not the old token, so the
     * refetch uses only the token it receives.
     */
    private class RetryRecommendationsCollector(
        private val useCase: GetRecommendationUseCaseImpl,
        private val source: String,
        private val isRefresh: Boolean,
        private val sessionId: String?,
        private val page: Int?,
        private val owner: ProducerScope<ViewState<List<Content>>>
    ) : FlowCollector<ViewState<String>> {
        /**
         * A Success carries the new token, which replaces the old one for the refetch. An Error is
         * passed on with its message and code. Any other state becomes Empty.
         */
        override suspend fun emit(value: ViewState<String>) {
            when (value) {
                is ViewState.Success -> {
                    // Collecting inside emit suspends it, so all of the refetch's states are
                    // forwarded before the refresh flow's next value is handled.
                    useCase.fetchRecommendations(
                        source = source,
                        isRefresh = isRefresh,
                        playlistSessionId = sessionId,
                        page = page,
                        token = value.value
                    ).collect(ResultForwardingCollector(owner))
                }
                is ViewState.Error -> owner.trySend(ViewState.Error(value.message, value.code))
                else -> owner.trySend(ViewState.Empty)
            }
        }

        /**
         * Sends each refetch state to the producer scope unchanged, including any further Error.
         */
        private class ResultForwardingCollector(
            private val owner: ProducerScope<ViewState<List<Content>>>
        ) : FlowCollector<ViewState<List<Content>>> {
            override suspend fun emit(value: ViewState<List<Content>>) {
                owner.trySend(value)
            }
        }
    }

    /**
     * Suspends until the refresh flow, along with any refetch it started, has finished.
     */
    suspend operator fun invoke(scope: ProducerScope<ViewState<List<Content>>>) {
        useCase.requestRefreshToken(token)
            .collect(RetryRecommendationsCollector(useCase, source, isRefresh, sessionId, page, scope))
    }
}
