/*
 * Registers the user's token with sessionStore. On success the returned token replaces the old one
 * and the flow moves on to getUserPaymentParts. On error the user data is cleared and then the
 * error flag is raised.
 */
package preload

import app.session.SessionService
import app.userdata.User

suspend fun PreloadViewModel.refreshTokenCoroutine(user: User) {
    sessionStore.register(user.userToken, RefreshTokenCallback(user, this))
}

class RefreshTokenCallback(private val user: User, private val vm: PreloadViewModel) : SessionService.ReleaseCallback {

    override fun onError(error: Any?) {
        vm.clearUserData()
        vm.showError.setValue(true)
    }

    override fun onSuccess(token: String) {
        user.userToken = token
        vm.getUserPaymentParts(user)
    }
}
