/*
 * Gets a new token by passing the old one to the user repository's loadConfig on the IO
 * dispatcher, with a wrapper around the caller's callback. On success, the wrapper launches a
 * coroutine to store the token on the session user and then hands the token on.
 */
package app.recommendation.usecase

import app.config2.SessionRepository
import app.network.EmailRegistrar
import app.session.SessionService
import app.session.UserRepositoryImp
import app.userremote.UserDataSource
import com.alrarix.cv_adrtv.ClaroApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Solicita un token nuevo al repositorio de usuario y lo guarda en la sesión.
 */
class RequestRefreshTokenUseCaseImpl(
    private val userRepository: SessionService = UserRepositoryImp(UserDataSource(ClaroApplication.appContext!!)),
    private val sessionRepository: SessionRepository = SessionRepository.getInstance(),

    ) : EmailRegistrar {
    /**
     * Wraps the caller's callback. Errors pass through unchanged, and a success also stores the
     * token in the session.
     */
    private class RefreshTokenCallback(
        private val scope: CoroutineScope,
        private val callback: SessionService.ReleaseCallback,
        private val owner: RequestRefreshTokenUseCaseImpl
    ) : SessionService.ReleaseCallback {
        override fun onError(error: Any?) {
            callback.onError(error)
        }

        /**
         * The caller's callback runs right after the launch, not after the store finishes, so it
         * may get the token before the session holds it.
         */
        override fun onSuccess(token: String) {
            scope.launch {
                val user = owner.sessionRepository.currentUser
                if (user != null) {
                    user.userToken = token
                    // Only this branch calls updateUser. It re-reads currentUser, so nothing is
                    // saved if the user was cleared in between.
                    owner.sessionRepository.currentUser?.let { owner.sessionRepository.updateUser(it) }
                } else {
                    // With no current user, the token is set only on the cached user, if there is
                    // one, and updateUser is not called.
                    owner.sessionRepository.cachedUser?.userToken = token
                }
            }
            callback.onSuccess(token)
        }
    }

    override suspend fun register(token: String, callback: SessionService.ReleaseCallback) {
        withContext(Dispatchers.IO) {
            userRepository.loadConfig(token, RefreshTokenCallback(this, callback, this@RequestRefreshTokenUseCaseImpl))
        }
    }
}
