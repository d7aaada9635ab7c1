package app.onboarding.password

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.config2.SessionRepository
import app.session.UserRepositoryImp
import app.userremote.UserDataSource

class CompletePasswordViewModel(
    context: Context
) : ViewModel() {
    private val sessionDataSource = UserDataSource(context)
    val repository = UserRepositoryImp(sessionDataSource)

    val appServices = SessionRepository.instance

    private var sdk = SessionRepository.instance.sdk

    var form: CompletePasswordScreenArgs = CompletePasswordScreenArgs()

    /** Indicates loading progress **/
    val isLoading = MutableLiveData(false)

    /** User input password */
    val password = MutableLiveData("")

    /** Indicates that there are errors in the rules **/
    val showRulesError = MutableLiveData(false)

    /**
     * Set when the server answers with a code other than a successful update.
     */
    val showServerError = MutableLiveData(false)

    /** Error message reported by the server **/
    val errorMessage = MutableLiveData("")

    /** Success callback **/
    var onSuccess: () -> Unit = EmptyCallback

    /** Indicates if a password has been entered */
    val isNextEnabled = MediatorLiveData<Boolean>().apply {
        addSource(password) { this.postValue(it.isNotEmpty()) }
    }
}
