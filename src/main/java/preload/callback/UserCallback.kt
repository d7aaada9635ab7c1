/*
 * Result listener for login-state fetches: the parsed User or an error message.
 */
package preload.callback

import app.userdata.User

interface UserCallback {
    fun onSuccess(user: User)
    fun onError(error: String)
}
