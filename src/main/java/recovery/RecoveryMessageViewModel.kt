/*
 * Turns an email into description text: each new emailInput value makes the mediator translate the
 * description template and replace {@EMAIL} with that email.
 */
package recovery

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.config2.SessionRepository

class RecoveryMessageViewModel : ViewModel() {

    val stringProvider = SessionRepository.getInstance().getSdk()
    val emailInput = MutableLiveData("")
    val description = MediatorLiveData<String>().apply {
        addSource(emailInput, Observer { email -> value = stringProvider.translate("sendLink_modal_description_label").replace("{@EMAIL}", email) })
    }

}
