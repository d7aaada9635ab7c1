/*
 * Turns the refresh-token use case's callback registration into a producer of string view states.
 * A success sends the new token, and an error sends its text. The producer stays suspended until
 * its channel closes.
 */
package app.recommendation.usecase

import app.session.SessionService
import app.state.ViewState
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

suspend fun ProducerScope<ViewState<String>>.refreshToken(
    useCase: GetRecommendationUseCaseImpl,
    refreshToken: String
) {
    useCase.refreshTokenUseCase.register(
        refreshToken,
        object: SessionService.ReleaseCallback {
            override fun onError(error: Any?) {
                // A null error becomes the text "null" through Any?.toString().
                trySend(
                    ViewState.Error(
                        error.toString()
                    )
                )
            }

            override fun onSuccess(token: String) { trySend(ViewState.Success(token)) }
        }
    )
    awaitClose { channel.close() }
}
