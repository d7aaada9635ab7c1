/*
 * Reports a cancelled payment by calling onResult with false, the payment's nodeId and the ticket
 * id.
 */
package app.ticket

import app.catalog.PaymentConfirm

class CancelAction(
    private val onResult: (Boolean, String?, String?) -> Unit,
    private val paymentMethod: PaymentConfirm,
    private val ticketId: String
): Function0<Unit> {
    override fun invoke() {
        onResult(false, paymentMethod.nodeId, ticketId)
    }
}
