/*
 * Asks whether the user is logged in, and a returned user goes straight to onUserInfoLoaded. On
 * error, the body is read as an ErrorResponse. A logged-in user whose error code is accept_terms
 * still continues. Any other error clears the stored user and last-channel data, then sets
 * pendingScreen and calls checkRegistrationNavigation.
 */
package preload

import android.os.Bundle
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.contentlabel.GsonProvider
import app.contentlabel.fromJsonOrNull
import app.network.response.ErrorResponse
import app.userdata.User
import kotlinx.coroutines.launch
import lastchannel.LastChannelProvider
import preload.callback.UserCallback

suspend fun PreloadViewModel.requestIsLoggedInCoroutine() {
    headerInfoSource.getUserIsloggedIn(IsLoggedInCallback(this))
}

class IsLoggedInCallback(private val vm: PreloadViewModel) : UserCallback {

    override fun onSuccess(user: User) {
        vm.onUserInfoLoaded(user)
    }

    override fun onError(error: String) {
        Log.d("PreloadViewModel isloggedin", error)
        // A body that doesn't parse still reaches the clearing step below, and then the early
        // return.
        val errorResponse: ErrorResponse? = GsonProvider.getGson().fromJsonOrNull(error, ErrorResponse::class.java)
        var user: User? = null
        var user2: User? = null

        try {
            // The response object is turned back into JSON and read as a User. Any exception
            // leaves user null.
            user = GsonProvider.getGson().fromJsonOrNull(GsonProvider.getGson().toJson(errorResponse?.response), User::class.java)
        } catch (e: Exception) {
        }

        if (user != null && user.isUserIsloggedIn == 1) {
            if (errorResponse?.errors?.code == "accept_terms") {
                vm.onUserInfoLoaded(user)
                return
            }
        }

        // Every path past this point clears the stored user, the session user and the last-channel
        // data in a launched coroutine.
        val pendingTarget = PreloadScreen.ONBOARDING
        vm.navigated = true
        vm.viewModelScope.launch {
            vm.session.dataStore?.clearUser()
            vm.session.setUser(null)
            LastChannelProvider.getInstance(vm.appConfig.context).clearLastChannelData()
        }

        // With no parsed ErrorResponse, the method stops without setting pendingScreen, although
        // navigated is already true.
        if (errorResponse == null) {
            Log.d("PreloadViewModel", "isLoggedInError unknown")
            return
        }

        if (errorResponse.errors.code == "usuario_no_logueado") {
            try {
                // This uses the same JSON round trip as above. Here an exception or a null result
                // ends the method with no pendingScreen set.
                user2 = GsonProvider.getGson().fromJson(GsonProvider.getGson().toJson(errorResponse.response), User::class.java)
            } catch (e: Exception) {
            }

            if (user2 == null) return

            val userDetectWS = user2.userDetectWS
            // Only a valid detect URL leads to registration, with the URL as its argument.
            // Otherwise go to ONBOARDING.
            if (userDetectWS != null && userDetectWS.isValidUrl()) {
                Log.d("PreloadViewModel", "isLoggedInError init ip telmex register flow")
                vm.savedState.setValue(Bundle().apply { putParcelable("user_arg", user2.userDetectWS) })
                vm.pendingScreen = PreloadScreen.IP_TELMEX
                vm.checkRegistrationNavigation()
            } else {
                Log.d("PreloadViewModel", "isLoggedInError go to Landing")
                vm.pendingScreen = pendingTarget
                vm.checkRegistrationNavigation()
            }
        } else {
            // Any other error code also goes to ONBOARDING.
            vm.pendingScreen = pendingTarget
            vm.checkRegistrationNavigation()
        }
    }
}
