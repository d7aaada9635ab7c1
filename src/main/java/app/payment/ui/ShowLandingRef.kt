/*
 * A callback that forwards a chosen ButtonInfo to the host's showPaymentResult when a host is
 * attached.
 */
package app.payment.ui

import app.catalog.ButtonInfo

class ShowLandingRef(private val receiver: PaymentFragment) : (ButtonInfo) -> Unit {

    override fun invoke(value: ButtonInfo) {
        receiver.callbacks?.showPaymentResult(value)
    }
}
