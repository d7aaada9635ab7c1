/*
 * Holds the ticker banner's state as LiveData flags plus a chosen variant, and defines the
 * variants that supply the banner's text. dismissTicker is the only method shown here that changes
 * state: it marks the banner dismissed and hides it in one step. The context comes from
 * TickerViewModelFactory.
 */
package app.weltator

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.config2.SessionRepository
import app.contentlabel.InactivityTimer

class TickerViewModel(val context: Context) : ViewModel() {

    /**
     * This is read once when the view model is built, so a later change of session user is not
     * reflected here.
     */
    val user = SessionRepository.instance.currentUser
    /**
     * All three flags start false, so the banner is hidden until something sets visible.
     */
    val visible = MutableLiveData(false)
    val dismissed = MutableLiveData(false)
    val loading = MutableLiveData(false)

    /**
     * This holds no value until one is assigned.
     */
    val selectedOption = MutableLiveData<TickerVariant>()
    val analytics = InactivityTimer()

    /**
     * Each variant fetches its labels through sdk.translate on every call, so the text follows
     * whatever the sdk returns at that moment; TEST returns fixed strings.
     */
    enum class TickerVariant {
        IPTELMEX {
            override fun getFirstLine() = SessionRepository.instance.sdk.translate("home_ticker_iptelmex_label_1")
            override fun getSecondLine() = SessionRepository.instance.sdk.translate("home_ticker_iptelmex_label_2")
            override fun getNextLabel() = SessionRepository.instance.sdk.translate("home_ticker_option_button_next")
            override fun getCancelLabel() = SessionRepository.instance.sdk.translate("home_ticker_option_button_cancel")
        },
        SUBSCRIPTIONS {
            override fun getFirstLine() = SessionRepository.instance.sdk.translate("home_ticker_mail_label_1")
            override fun getSecondLine() = SessionRepository.instance.sdk.translate("home_ticker_mail_label_2")
            override fun getNextLabel() = SessionRepository.instance.sdk.translate("home_ticker_option_button_next")
            override fun getCancelLabel() = SessionRepository.instance.sdk.translate("home_ticker_option_button_cancel")
        },

        //TESTING CASE
        TEST {
            override fun getFirstLine() = "¡Bienvenidos a Nova Play! Presiona y sosten"
            override fun getSecondLine() = "para seleccionar un plan y acceder a canales Premium."
            override fun getNextLabel() = "OK"
            override fun getCancelLabel() = "CERRAR"
        };

        abstract fun getCancelLabel(): String
        abstract fun getNextLabel(): String
        abstract fun getSecondLine(): String
        abstract fun getFirstLine(): String
    }

    /**
     * Both assignments use MutableLiveData's value setter, which must run on the main thread.
     * Because dismissed is set first, an observer of visible already sees dismissed as true when
     * the banner hides.
     */
    fun dismissTicker() {
        dismissed.value = true
        visible.value = false
    }
}
