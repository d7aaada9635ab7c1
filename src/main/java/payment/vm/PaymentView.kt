/*
 * Lists the screen operations a payment flow drives: showing fragments as sheets or dialogs,
 * showing loading, confirmation, errors and the result, setting the payment method, and processing
 * a payment with the full purchase context.
 */
package payment.vm

import androidx.fragment.app.Fragment
import app.catalog.ButtonInfo
import app.catalog.ContentInfo
import app.catalog.PaymentConfirm
import app.catalog.PaymentMethod

interface PaymentView {
    fun showFragmentSheet(fragment: Fragment)
    fun showLoading()
    fun showConfirmation(success: Boolean, groupId: String?, ticketId: String?)
    fun showPaymentError(errorCode: String?, button: ButtonInfo?)
    fun showDialogFragment(fragment: Fragment)
    fun setPaymentMethod(purchaseButton: ButtonInfo)
    fun processPayment(
        isLoggedIn: Boolean,
        groupId: String?,
        purchaseButton: ButtonInfo,
        enabled: Boolean,
        itemInfo: ContentInfo?,
        currentPayment: PaymentMethod,
        purchaseConfirm: PaymentConfirm
    )

    fun showPaymentResult(purchaseButton: ButtonInfo)
}
