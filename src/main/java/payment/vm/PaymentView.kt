package payment.vm

import androidx.fragment.app.DialogFragment as p
import app.catalog.ButtonInfo
import app.catalog.ContentInfo
import app.catalog.PaymentConfirm
import app.catalog.PaymentMethod

/**
 * Screen contract for the payment flow; the view model drives these calls.
 */
interface PaymentView {
    fun showFragmentSheet(fragment: p)
    fun showLoading()
    fun showConfirmation(enabled: Boolean, groupId: String, nodeId: String)
    fun showPaymentError(errorCode: String?, button: ButtonInfo?)
    fun showDialogFragment(fragment: p)
    fun onPaymentMethod(purchaseButton: ButtonInfo)
    /**
     * Callers supply every value; only itemInfo may be null, and the payment method and
     * confirmation come as separate objects.
     */
    fun processPayment(
        isLoggedIn: Boolean,
        groupId: String,
        purchaseButton: ButtonInfo,
        enabled: Boolean,
        itemInfo: ContentInfo?,
        currentPayment: PaymentMethod,
        purchaseConfirm: PaymentConfirm
    )

    fun setPaymentResult(purchaseButton: ButtonInfo)
}
