/*
 * Refreshes a session token: run registers the given token string with the data store. On success
 * the callback calls onRefreshed and does not use the new token; on error it starts LogoutActivity
 * from the view model's appContext.
 */
package app.navigation.viewmodel

import android.content.Intent
import app.session.SessionService
import com.alrarix.cv_adrtv.autologout.LogoutActivity

class RefreshTokenCoroutine(
    private val viewModel: NavigationViewModel,
    private val input: String,
    private val onRefreshed: () -> Unit
) {
    suspend fun run() {
        viewModel.dataStore.register(input, RefreshTokenCallback(onRefreshed, viewModel))
    }
}

class RefreshTokenCallback(
    private val onRefreshed: () -> Unit,
    private val viewModel: NavigationViewModel
) : SessionService.ReleaseCallback {
    override fun onError(error: Any?) {
        // The token could not be refreshed: send the user to the logout screen
        val intent = Intent(viewModel.appContext, LogoutActivity::class.java)
        // NEW_TASK is required when an activity is started outside an Activity context, and
        // CLEAR_TASK finishes the task's existing activities first, so Back does not return to
        // them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        viewModel.appContext.startActivity(intent)
    }

    override fun onSuccess(token: String) {
        onRefreshed()
    }
}
