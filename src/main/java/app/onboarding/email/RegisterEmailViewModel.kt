/*
 * Keeps the register-email form's state in LiveData fields that the handlers and the submit action
 * write and the screen observes. emailValid follows email and becomes true once the text is
 * non-empty; the format is checked only on submit. onEmailSubmitted stays a no-op until something
 * assigns it.
 */
package app.onboarding.email

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.config.ApaConfiguration
import app.config2.SessionRepository
import app.userremote.UserDataSource
import app.session.UserRepositoryImp

class RegisterEmailViewModel(context: Context) : ViewModel() {
    val repository: UserRepositoryImp = UserRepositoryImp(UserDataSource(context))

    val stringProvider: ApaConfiguration = SessionRepository.getInstance().sdk
    val isLoading = MutableLiveData(false)
    val email = MutableLiveData("")
    val termsChecked = MutableLiveData(false)
    val isErrorVisible = MutableLiveData(false)
    val errorMessage = MutableLiveData("")
    val isTermsErrorVisible = MutableLiveData(false)
    var onEmailSubmitted: (String) -> Unit = {}

    val emailValid = MediatorLiveData<Boolean>().apply {
        addSource(email) { postValue(it.isNotEmpty()) }
    }
}
