/*
 * Holds the promo gate state. The caller sets the plain fields before making requests, and the UI
 * observes the LiveData for loading, errors, pincode and workflow results. The request extension
 * functions and their listeners read and write these members.
 */
package app.payment.promogate

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.catalog.ButtonInfo
import app.catalog.ContentInfo
import app.catalog.PaymentMethod
import app.config2.SessionRepository
import listener.PaymentRepositoryImp
import payment.PaymentDataSource
import payment.vm.PaymentView

class PromoGateVM(private val context: Context) : ViewModel() {

    internal var promoCode: String? = null
    internal var selectedProduct: ButtonInfo? = null
    internal var promoActive: Boolean = false
    internal var accessCode: String? = null
    internal var paymentScreen: PaymentView? = null

    /**
     * Exposes the constructor context to the listeners.
     */
    internal val appContext get() = context
    internal val paymentGateway = PaymentRepositoryImp(PaymentDataSource(context))
    internal val stringResolver =
        SessionRepository.getInstance().sdk

    val promoInfoData: MutableLiveData<ContentInfo?> = MutableLiveData(null)
    /**
     * Filled by WorkflowResultListener; ConfirmResultListener requires it to be non-null.
     */
    val promoOptionData: MutableLiveData<PaymentMethod?> = MutableLiveData(null)

    val pincodeData: MutableLiveData<String> = MutableLiveData("")

    val errorVisible: MutableLiveData<Boolean> = MutableLiveData(false)
    val errorMessage: MutableLiveData<String> = MutableLiveData("")

    val loadingVisible: MutableLiveData<Boolean> = MutableLiveData(false)
}
