/*
 * Restores a saved session by authenticating its userId and userSession with configSource. On
 * success it navigates by that user, and on error it sets showError.
 */
package preload

import app.userdata.User

class StickySessionCoroutine(
    private val viewModel: PreloadViewModel,
    private val sessionData: User
) {
    suspend operator fun invoke() {
        viewModel.configSource.authenticate(
            sessionData.userId,
            sessionData.userSession,
            StickySessionCallback(viewModel, sessionData)
        )
    }

    class StickySessionCallback(
        private val viewModel: PreloadViewModel,
        private val sessionData: User
    ) : app.session.SessionService.RestoreCallback {
        override fun onSuccess() {
            viewModel.navigateByUser(sessionData)
        }

        /**
         * The error value is ignored, so every failure shows the same error.
         */
        override fun onError(error: Any?) {
            viewModel.showError.setValue(true)
        }
    }
}
