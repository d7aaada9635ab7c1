/*
 * Holds the state of an email-and-terms form as LiveData. NextClickAction and SubmitEmailCoroutine
 * write the internal mutable fields directly, while the getters hand the screen read-only views.
 * The caller assigns onRegistered to receive the email when the lookup reports an error.
 */
package app.email

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.config2.SessionRepository
import app.session.UserRepositoryImp
import app.userremote.UserDataSource

class CompleteEmailViewModel(context: Context) : ViewModel() {

    internal val registrationService = UserRepositoryImp(UserDataSource(context))
    internal val labels = SessionRepository.getInstance().getSdk()
    internal val loading = MutableLiveData(false)
    internal val email = MutableLiveData("")
    internal val termsAccepted = MutableLiveData(false)
    internal val emailError = MutableLiveData(false)
    internal val emailErrorText = MutableLiveData("")
    internal val termsError = MutableLiveData(false)
    /**
     * A no-op until a caller assigns a handler.
     */
    internal var onRegistered: (String) -> Unit = IgnoreStringAction
    private val canSubmit = MediatorLiveData<Boolean>().apply {
        // Inside apply, this refers to the MediatorLiveData, so canSubmit is true exactly when the
        // email is non-empty. It has no value until something observes it.
        addSource(email) { NonEmptyMapper(this).invoke(it) }
    }

    internal class NonEmptyMapper(private val target: MediatorLiveData<Boolean>) : (String) -> Unit {
        override fun invoke(value: String) {
            target.value = value.isNotEmpty()
        }
    }

    internal object IgnoreStringAction : (String) -> Unit {
        override fun invoke(value: String) {
            // ignore
        }
    }

    fun getCanSubmit(): MediatorLiveData<Boolean> = canSubmit

    fun getEmail(): LiveData<String> = email

    fun getEmailErrorText(): LiveData<String> = emailErrorText

    fun getLoading(): LiveData<Boolean> = loading

    fun getTermsAccepted(): LiveData<Boolean> = termsAccepted

    fun getEmailError(): LiveData<Boolean> = emailError

    fun getTermsError(): LiveData<Boolean> = termsError

}
