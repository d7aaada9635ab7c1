/*
 * Holds the recovery screen's state as LiveData, which the screen observes and the handler and
 * callback classes write. It also holds the repository used for the lookup and code requests.
 */
package app.recovery

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.config.ApaConfiguration
import app.config2.SessionRepository
import app.session.UserRepositoryImp
import app.userremote.UserDataSource

class RecoveryEmailViewModel(context: Context) : ViewModel() {
    val repository = UserRepositoryImp(UserDataSource(context))

    val strings: ApaConfiguration = SessionRepository.instance.sdk
    val loading = MutableLiveData(false)
    val email = MutableLiveData("")
    val showDialog = MutableLiveData(false)
    val emailError = MutableLiveData(false)
    val emailErrorMessage = MutableLiveData("")
    /**
     * Set by the screen on entry; until then, successful sends go nowhere.
     */
    var navigateTo: (String) -> Unit = NoOpStringCallback

    /** derived enabled = email.isNotEmpty() */
    val btnNextEnabled = MediatorLiveData<Boolean>().apply {
        addSource(email, EmailNonEmptyMapper(this))
    }
}
