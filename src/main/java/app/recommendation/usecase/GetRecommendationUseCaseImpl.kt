package app.recommendation.usecase

import app.content.Content
import app.network.EmailRegistrar
import app.session.SessionService
import app.state.ViewState
import flowutil.FlowFirstCollector
import kotlinx.coroutines.flow.Flow
import vcard.content.repository.ContentRepository

/**
 * Caso de uso de recomendaciones
 */
class GetRecommendationUseCaseImpl(
    private val recommendationRepository: ContentRepository,
    private val refreshTokenUseCase: EmailRegistrar = RequestRefreshTokenUseCaseImpl(),
    private val isAdvertisingEnableUseCase: IsAdvertisingEnabledUseCase = IsAdvertisingEnabledUseCase()
) {
    suspend fun fetchRecommendations(
        source: String,
        isRefresh: Boolean,
        playlistSessionId: String?,
        page: Int?,
        token: String
    ): Flow<ViewState<List<Content>>> = FlowFirstCollector.channelFlow {
        // The advertising flag is read each time the flow runs, so every collection sees the
        // current config.
        recommendationRepository.fetchRecommendations(
            source,
            isRefresh,
            playlistSessionId,
            page,
            token,
            isAdvertisingEnableUseCase.isAdvertisingEnabled()
        ).collect { trySend(it) }
    }

    /**
     * Retries at most once. An Error from the first fetch triggers one token refresh and refetch.
     * Results of that retry are forwarded as they are, even another Error.
     */
    suspend fun fetchRecommendationsWithRetry(
        source: String,
        isRefresh: Boolean,
        playlistSessionId: String?,
        page: Int?,
        token: String
    ): Flow<ViewState<List<Content>>> = FlowFirstCollector.channelFlow {
        fetchRecommendations(source, isRefresh, playlistSessionId, page, token).collect { result ->
            if (result is ViewState.Error) {
                // The retry is collected inside the outer collect, so its results arrive before
                // any later result of the first fetch.
                retryGetContentRecommendations(token, source, isRefresh, playlistSessionId, page)
                    .collect { trySend(it) }
            } else {
                trySend(result)
            }
        }
    }

    /**
     * Solicita un nuevo token y, si es éxito, vuelve a pedir las recomendaciones con él.
     */
    suspend fun retryGetContentRecommendations(
        token: String,
        source: String,
        isRefresh: Boolean,
        playlistSessionId: String?,
        page: Int?
    ): Flow<ViewState<List<Content>>> = FlowFirstCollector.channelFlow {
        RetryRecommendationsCoroutine(this@GetRecommendationUseCaseImpl, token, source, isRefresh, playlistSessionId, page)(this)
    }

    /**
     * Emits Success with the new token, or Empty on any error. It never emits Error, so a failed
     * refresh reaches the retry caller as Empty.
     */
    suspend fun requestRefreshToken(token: String): Flow<ViewState<String>> =
        FlowFirstCollector.channelFlow {
            // The callbacks are plain functions, not suspending ones, so they send with trySend.
            refreshTokenUseCase.register(token, object : SessionService.ReleaseCallback {
                override fun onError(error: Any?) {
                    trySend(ViewState.Empty)
                }

                override fun onSuccess(token: String) {
                    trySend(ViewState.Success(token))
                }
            })
        }
}
