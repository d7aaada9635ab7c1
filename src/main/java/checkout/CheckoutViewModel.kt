/*
 * Drives a checkout screen. getPaymentWorkflow loads the payment options for an offer, and
 * requestPaymentConfirm submits the chosen one; both run through a PaymentRepositoryImp inside
 * viewModelScope. Results arrive through listener objects: PaymentCallback fills paymentDetails,
 * paymentItems and selectedItemId, and PaymentConfirmCallback passes a confirmed purchase to
 * paymentResultHandler. A MediatorLiveData derives selectedItem by matching selectedItemId against
 * each item's gateway. Failures are shown through dialogManager, and the owner must set the
 * mutable fields, such as dialogManager, checkoutInfo and paymentResultHandler, before the calls
 * that read them.
 */
package checkout

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.ClaroApplication
import kotlinx.coroutines.launch
import app.catalog.ButtonInfo
import app.catalog.ContentInfo
import app.catalog.PaymentMethod
import app.catalog.PaymentWorkflow
import app.config.ApaConfiguration
import app.config2.SessionRepository
import app.network.response.ErrorResponse
import app.ui.dialog.ErrorDialogShower
import app.ui.dialog.ErrorDialogListener
import listener.PaymentWorkflowListener
import listener.PaymentRepositoryImp
import payment.PaymentDataSource
import payment.vm.PaymentView

/**
 * Takes a Context because the repository's data source is built from it, and
 * PaymentConfirmCallback later passes it to HiddenConfirmTransConfig.
 */
class CheckoutViewModel(val appContext: Context) : ViewModel() {

    private val paymentRepository: PaymentRepositoryImp = PaymentRepositoryImp(PaymentDataSource(appContext))

    /**
     * While this is null, error dialogs are skipped, because each show call on it is an optional
     * call.
     */
    var dialogManager: ErrorDialogShower? = null
    var sessionKey: String? = null
    var checkoutInfo: ButtonInfo? = null
    var useAlternateFlow: Boolean = false
    /**
     * When set, it is sent as the access_code field of the confirm request; when null, that field
     * is left out.
     */
    var accessCode: String? = null
    var paymentResultHandler: PaymentView? = null
    /**
     * When true, PaymentConfirmCallback passes true as the first argument to processPayment
     * without consulting HiddenConfirmTransConfig.
     */
    var bypassPayment: Boolean = false

    val textProvider: ApaConfiguration = SessionRepository.getInstance().sdk

    /**
     * Invoked when the workflow error dialog is dismissed and when the confirm error dialog's
     * retry is pressed; by default it does nothing.
     */
    var onClose: () -> Unit = {}

    val loadingState = MutableLiveData<Boolean>(false)
    val paymentDetails = MutableLiveData<ContentInfo?>(null)
    val multipleItemsState = MutableLiveData<Boolean>(false)
    val selectedItemId = MutableLiveData<String?>(null)
    /**
     * The list instance is never replaced: PaymentCallback clears it and appends to it, so those
     * changes do not notify observers of paymentItems.
     */
    val paymentItems = MutableLiveData<MutableList<PaymentMethod>>(mutableListOf())
    /**
     * Only updateSelection sets this, so it has no value until both an id and a matching item
     * exist.
     */
    val selectedItem = MediatorLiveData<PaymentMethod>()

    private val viewListener = CheckoutListener(this)

    /**
     * Both sources feed the same recomputation, so selectedItem is refreshed whenever either one
     * emits while selectedItem is being observed.
     */
    init {
        selectedItem.addSource(paymentItems) {
            updateSelection(selectedItem)
        }
        selectedItem.addSource(selectedItemId) {
            updateSelection(selectedItem)
        }
    }

    // Publishes the payment method whose gateway matches the selected id
    private fun updateSelection(mediator: MediatorLiveData<PaymentMethod>) {
        // Nothing is published when the id is null, the list is empty or no gateway matches, so
        // the previous selection stays. For example, with items whose gateways are A and B and an
        // id of B, the B item is published.
        if (selectedItemId.value != null && !paymentItems.value.isNullOrEmpty()) {
            val selected = paymentItems.value?.firstOrNull { paymentItem ->
                paymentItem.gateway == selectedItemId.value
            }
            if (selected != null) {
                mediator.value = selected
            }
        }
    }

    /**
     * Loading is switched on before the request, and PaymentCallback switches it off on both
     * success and failure.
     */
    fun getPaymentWorkflow(workflowLink: String) {
        viewModelScope.launch {
            loadingState.postValue(true)
            paymentRepository.getPaymentWorkflow(
                url = workflowLink,
                callback = PaymentCallback(this@CheckoutViewModel)
            )
        }
    }

    fun requestPaymentConfirm(sessionKey: String, token: String, transactionId: String, paymentItem: PaymentMethod) {
        viewModelScope.launch {
            loadingState.postValue(true)
            // The session key is sent as the token field and the given token as buyToken. The
            // transactionId serves as the request URL, and the headers are empty.
            val body = mutableMapOf("token" to sessionKey, "buyToken" to token)
            accessCode?.let { body["access_code"] = it }

            paymentRepository.confirmPayment(
                url = transactionId,
                header = mutableMapOf<String, String>(),
                fieldMap = body,
                callback = PaymentConfirmCallback(this@CheckoutViewModel, paymentItem)
            )
        }
    }

    /**
     * Every update here uses postValue, so the callback can run on any thread.
     */
    class PaymentCallback(private val viewModel: CheckoutViewModel) : PaymentWorkflowListener {
        override fun onSuccess(workflow: PaymentWorkflow) {
            viewModel.loadingState.postValue(false)
            workflow.workflow?.let { viewModel.paymentDetails.postValue(it.contentInfo) }
            
            // Because the list below is changed in place, delivery of this posted id is what makes
            // the mediator re-run updateSelection against the new items.
            viewModel.selectedItemId.postValue(workflow.selectedPaymentMethod)
            viewModel.paymentItems.value?.clear()
            
            // When offerKind() returns 1, the items come from the workflow's paymentMethods;
            // otherwise they come from workflow.listBuyLinks. A missing source leaves the list
            // empty.
            if (viewModel.checkoutInfo?.offerKind() == 1) {
                viewModel.paymentItems.value?.addAll(workflow.paymentMethods ?: arrayListOf())
            } else {
                viewModel.paymentItems.value?.addAll(workflow.workflow?.listBuyLinks ?: arrayListOf())
            }
            
            // The flag is set only when more than one item was added, and it is never set back to
            // false here.
            if ((viewModel.paymentItems.value?.size ?: 0) > 1) {
                viewModel.multipleItemsState.postValue(true)
            }
        }

        override fun onValue(error: Any?) {
            viewModel.loadingState.postValue(false)
            // A String error shows only the generic error title and ignores the string's own
            // content.
            if (error is String) {
                viewModel.dialogManager?.show(
                    null, ClaroApplication.appContext!!.getString(R.string.title_generic_error),
                    viewModel.viewListener, null, null, true
                )
            } else if (error is ErrorResponse) {
                // For an ErrorResponse, the message is the translation of its code. If that
                // translation is empty, the first entry of errors.error is used when that is a
                // non-empty list, and otherwise the generic error string.
                val errorList = error.errors.error
                var messageArray: String? = null
                if (errorList is List<*>) {
                    messageArray = if (errorList.isEmpty()) null else errorList.first() as String
                }
                var message = viewModel.textProvider.translate(error.errors.code)
                if (message.isEmpty()) {
                    message = messageArray ?: ClaroApplication.appContext!!.getString(R.string.title_generic_error)
                }
                viewModel.dialogManager?.show(null, message, viewModel.viewListener, null, null, true)
            }
        }
    }

    /**
     * Retry reloads the workflow from checkoutInfo.linkWorkflowStart and does nothing when that
     * link is null; dismiss hands off to onClose.
     */
    private class CheckoutListener(private val viewModel: CheckoutViewModel) : ErrorDialogListener {
        override fun onDismiss() {
            viewModel.onClose()
        }

        override fun onRetry() {
             val wLink = viewModel.checkoutInfo?.linkWorkflowStart
             if (wLink != null) {
                 viewModel.getPaymentWorkflow(wLink)
             }
        }
    }
}
