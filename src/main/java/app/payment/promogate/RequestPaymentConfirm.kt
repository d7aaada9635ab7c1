package app.payment.promogate

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Shows loading and sends the pincode, and access_code only when it is set, as form parameters
 * with an empty first map. ConfirmResultListener clears loading and handles the result.
 */
fun PromoGateVM.requestPaymentConfirm(paymentCode: String) {
    viewModelScope.launch {
        loadingVisible.value = true

        val formParam: MutableMap<String, String> = mutableMapOf()
        formParam["pincode"] = pincodeData.value ?: ""
        if (accessCode != null) {
            formParam["access_code"] = accessCode!!
        }

        paymentGateway.confirmPayment(
            paymentCode,
            mutableMapOf(),
            formParam,
            ConfirmResultListener(this@requestPaymentConfirm)
        )
    }
}
