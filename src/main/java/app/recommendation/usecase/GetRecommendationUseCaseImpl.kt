package app.recommendation.usecase

import app.content.Content
import app.network.EmailRegistrar
import app.state.ViewState
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import vcard.content.repository.ContentRepository

/**
 * Caso de uso de recomendaciones
 */
class GetRecommendationUseCaseImpl(
    val recommendationRepository: ContentRepository,
    val refreshTokenUseCase: EmailRegistrar = RequestRefreshTokenUseCaseImpl(),
    val isAdvertisingEnableUseCase: IsAdvertisingEnabledUseCase = IsAdvertisingEnabledUseCase()
) {
    /**
     * The advertising request (content list with the session token); its expired-token errors
     * come out as Error with code 100.
     */
    suspend fun fetchRecommendations(
        source: String,
        isRefresh: Boolean,
        playlistSessionId: String?,
        page: Int?,
        token: String
    ): Flow<ViewState<List<Content>>> = callbackFlow {
        advertisingRecommendations(this@GetRecommendationUseCaseImpl, source, isRefresh, playlistSessionId, page, token)
    }

    /**
     * Retries at most once. An Error with code 100 (expired token) from the first fetch triggers
     * one token refresh and refetch. Results of that retry are forwarded as they are, even another
     * Error. The advertising flag is read each time the flow runs.
     */
    suspend fun fetchRecommendationsWithRetry(
        source: String,
        isRefresh: Boolean,
        playlistSessionId: String?,
        page: Int?,
        token: String
    ): Flow<ViewState<List<Content>>> = callbackFlow {
        invokeRecommendations(this@GetRecommendationUseCaseImpl, source, isRefresh, playlistSessionId, page, token)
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
    ): Flow<ViewState<List<Content>>> = callbackFlow {
        RetryRecommendationsCoroutine(this@GetRecommendationUseCaseImpl, token, source, isRefresh, playlistSessionId, page)(this)
        awaitClose { channel.close() }
    }

    /**
     * Emits Success with the new token, or Error with the refresh failure.
     */
    suspend fun requestRefreshToken(token: String): Flow<ViewState<String>> =
        callbackFlow {
            refreshToken(this@GetRecommendationUseCaseImpl, token)
        }
}
