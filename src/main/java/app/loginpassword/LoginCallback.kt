/*
 * Forwards a login result to the view model: a user finishes the login, an error goes to error
 * handling.
 */
package app.loginpassword

import app.session.SessionService
import app.userdata.User

class LoginCallback(private val viewModel: LoginPasswordViewModel) : SessionService.LoadCallback {
    override fun onSuccess(user: User) {
        viewModel.finishLogin(user)
    }

    override fun onError(error: Any?) {
        viewModel.handleLoginResponse(error)
    }
}
