/*
 * Holds the pin dialog's shared state: the result and dismiss callbacks the caller sets, LiveData
 * for loading, the pin and set-pin status, and the repository. pelnoDexApi is created only if a
 * current user exists at construction. Otherwise it stays null, and the remote actions send
 * nothing.
 */
package app.ralvonor

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.config2.SessionRepository
import app.pelnodex.PinRepository
import app.pelnodex.PinRepositoryImpl
import pelnodex.remote.PinDataSource

class PelnoDexViewModel(context: Context) : ViewModel() {
    val pinConfig: SessionRepository = SessionRepository.getInstance()
    var resultCallback: (Boolean, String) -> Unit = { _, _ -> }
    var dismissCallback: () -> Unit = {}

    val isPinSet = MutableLiveData<Boolean>()
    val isLoading = MutableLiveData<Boolean>(false)
    val pinCode = MutableLiveData<String>()

    var pelnoDexApi: PinRepository? = null

    init {
        if (pinConfig.currentUser != null) {
            val repository = PinDataSource(context)
            pelnoDexApi = PinRepositoryImpl(repository)
        }
    }

    fun deliverResult(success: Boolean,  pin: String) {
        resultCallback.invoke(success, pin)

        isLoading.value = false

    }

}
