/*
 * Re-initialises the session through the fragment's userRepository. On success it starts
 * LogoutActivity in a fresh task and finishes the current activity; an error is only logged.
 */
package app.avatarmenu

import android.content.Intent
import android.util.Log
import app.session.SessionService
import com.alrarix.cv_adrtv.autologout.LogoutActivity

object LogoutCoroutine {
    suspend fun logout(fragment: ProfileSettingsFragment) {
        fragment.userRepository.initSession(LogoutCallback(fragment))
    }

    private class LogoutCallback(private val fragment: ProfileSettingsFragment) : SessionService.InitCallback {
        override fun onError(error: Any?) {
            Log.d("postLogout", "onError")
        }

        override fun onSuccess() {
            val intent = Intent(fragment.requireActivity(), LogoutActivity::class.java)
            // NEW_TASK together with CLEAR_TASK drops the existing back stack, so LogoutActivity
            // becomes the only activity in its task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            fragment.startActivity(intent)
            fragment.requireActivity().finish()
        }
    }
}
