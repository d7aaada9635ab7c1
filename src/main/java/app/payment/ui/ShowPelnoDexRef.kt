/*
 * A callback that forwards a chosen ButtonInfo to the host's setPaymentMethod when a host is
 * attached.
 */
package app.payment.ui

import app.catalog.ButtonInfo

class ShowPelnoDexRef(private val receiver: PaymentFragment) : (ButtonInfo) -> Unit {

    override fun invoke(value: ButtonInfo) {
        receiver.callbacks?.setPaymentMethod(value)
    }
}
