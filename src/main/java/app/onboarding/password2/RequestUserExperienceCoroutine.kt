/*
 * Asks the user experience repository for a session for the given user name and reacts through a
 * listener. If the first error of a DataResponseListError carries either of two codes, a token
 * refresh starts in the view model's scope with the current session user's token. Any other result
 * is ignored. onError copies type and logged from the Experience onto the passed user and stores
 * that user in the session service.
 */
package app.onboarding.password2

import androidx.lifecycle.viewModelScope
import app.network.response.DataResponseListError
import app.repository.UserExperienceRepository
import app.user.model.Experience
import app.userdata.User
import kotlinx.coroutines.launch

internal suspend fun RegisterPasswordViewModel.requestUserExperienceCoroutine(userName: String, user: User) {
    userExperienceRepositoryImp.requestSession(userName, object : UserExperienceRepository.MessageListener {
        override fun onResult(result: Any?) {
            when (result) {
                is DataResponseListError -> {
                    // Only the first error's code is checked. With no errors, the null code
                    // becomes the text "null", which matches neither code.
                    if (
                        result.errors?.firstOrNull()?.code.toString() == "USR_JWT_00001" ||
                        result.errors?.firstOrNull()?.code.toString() == "USR_JWT_00002"
                    ) {
                        // Nothing happens when there is no current user or when that user has no
                        // token.
                        sessionService.currentUser?.let {
                            it.userToken?.let { userToken ->
                                viewModelScope.launch {
                                    refreshUserToken(userToken)
                                }
                            }
                        }
                    }
                }
            }
        }

        override fun onError(error: Experience) {
            // The user object passed in is changed in place before it is stored.
            user.type = error.type
            user.logged = error.logged
            sessionService.setUser(user)
        }
    })
}
