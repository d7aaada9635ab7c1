/*
 * When success is true, passes it to onResult along with the payment's nodeId and the ticket id.
 * Otherwise it asks the PaymentView to show a payment error for the ticket and button, and
 * onResult is not called.
 */
package app.ticket

import app.catalog.ButtonInfo
import app.catalog.PaymentConfirm
import payment.vm.PaymentView

class ConfirmAction(
    private val success: Boolean,
    private val onResult: (Boolean, String?, String?) -> Unit,
    private val paymentMethod: PaymentConfirm,
    private val ticketId: String,
    private val ticketListener: PaymentView,
    private val buttonInfo: ButtonInfo
): Function0<Unit> {
    override fun invoke() {
        if (success) {
            onResult(success, paymentMethod.nodeId, ticketId)
        } else {
            ticketListener.showPaymentError(ticketId, buttonInfo)
        }
    }
}
