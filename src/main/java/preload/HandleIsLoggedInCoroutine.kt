/*
 * Saves the given user through the session's suspending updateUser, with no navigation.
 */
package preload

import app.userdata.User

suspend fun PreloadViewModel.handleIsLoggedInCoroutine(user: User) {
    session.updateUser(user)
}
