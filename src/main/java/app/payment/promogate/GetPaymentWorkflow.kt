package app.payment.promogate

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Shows loading and requests the workflow; WorkflowResultListener clears loading and stores the
 * results.
 */
fun PromoGateVM.getPaymentWorkflow(paymentCode: String) {
    viewModelScope.launch {
        loadingVisible.value = true
        paymentGateway.getPaymentWorkflow(paymentCode, WorkflowResultListener(this@getPaymentWorkflow))
    }
}
