/*
 * Holds the email login screen's state as LiveData: the loading flag, the typed email, and the
 * error's visibility and message. isNextEnabled follows emailInput and is true for any non-empty
 * text, so the initial empty string gives false. onEmailSubmitted does nothing until the caller
 * replaces it.
 */
package app.login.email

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.config2.SessionRepository
import app.session.UserRepositoryImp
import app.userremote.UserDataSource

class LoginEmailViewModel(context: Context) : ViewModel() {
    val loginService = UserRepositoryImp(UserDataSource(context))
    val stringProvider = SessionRepository.instance.sdk

    val isLoading = MutableLiveData(false)
    val emailInput = MutableLiveData("")
    val errorVisible = MutableLiveData(false)
    val errorMessage = MutableLiveData("")

    var onEmailSubmitted: (String) -> Unit = {}

    val isNextEnabled = MediatorLiveData<Boolean>().apply {
        addSource(emailInput) {
            value = it.isNotEmpty()
        }
    }
}
