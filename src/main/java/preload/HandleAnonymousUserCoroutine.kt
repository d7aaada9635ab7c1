/*
 * Asks for a session for the user's token and routes the reply through AnonymousUserCallback. A
 * reply through onResult only raises the error flag. A reply through onError copies the
 * experience's logged state and type onto the user and stores the user in the session. It then
 * picks the next screen according to whether a detect payload is present.
 */
package preload

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import app.repository.UserExperienceRepository
import app.user.model.Experience
import app.userdata.User
import kotlinx.coroutines.launch

suspend fun PreloadViewModel.handleAnonymousUserCoroutine(user: User) {
    paymentPartsRepository.requestSession(user.userToken, AnonymousUserCallback(user, this))
}

class AnonymousUserCallback(private val user: User, private val vm: PreloadViewModel) : UserExperienceRepository.MessageListener {

    override fun onResult(result: Any?) {
        vm.showError.setValue(true)
    }

    override fun onError(experience: Experience) {
        user.logged = experience.logged
        user.type = experience.type
        // updateUser is a suspending call, so this non-suspending callback launches it in
        // viewModelScope, while setUser below is a direct call.
        vm.viewModelScope.launch {
            vm.session.updateUser(user)
        }
        vm.session.setUser(user)
        // A detect payload queues the registration screen and hands it over under "user_arg".
        // Without one, go straight to NAVIGATION.
        if (user.userDetectWS != null) {
            vm.savedState.setValue(Bundle().apply { putParcelable("user_arg", user.userDetectWS!!) })
            vm.pendingScreen = PreloadScreen.IP_TELMEX
            // navigated is set before checkRegistrationNavigation is called, the same as on the
            // other route to the registration screen.
            vm.navigated = true
            vm.checkRegistrationNavigation()
        } else {
            vm.screenEvent.setValue(PreloadScreen.NAVIGATION)
        }
    }
}
