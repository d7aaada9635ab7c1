/*
 * Extension on ProfileViewModel that saves session state for a user hash through userRepository.
 * On success it goes on to fetchPaymentParts with the returned user. On error it stops loading,
 * stores args holding an error code and the hash, and shows a generic error message.
 */
package profile.viewmodel

import androidx.core.os.bundleOf
import app.session.SessionService
import app.userdata.User
import com.alrarix.clarovideo_atv.R

// --- Advertising Login ---
internal suspend fun ProfileViewModel.advertisingLogin(userHash: String) {
    this.userRepository.saveState(
        userHash,
        object : SessionService.LoadCallback {
            override fun onSuccess(user: User) {
                fetchPaymentParts(user)
            }

            override fun onError(error: Any?) {
                loadingLiveData.value = false
                args = bundleOf(
                    "code_error" to "error_login",
                    "arg_userhash" to userHash
                )
                errorMessageLiveData.value = apaConfiguration.context.getString(R.string.message_generic_error)
                showErrorLiveData.value = true
            }
        }
    )
}
