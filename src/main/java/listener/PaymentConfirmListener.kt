/*
 * Callbacks that receive either an untyped value or a successful PaymentConfirm.
 */
package listener

import app.catalog.PaymentConfirm

interface PaymentConfirmListener {
    fun onValue(value: Any?)

    fun onSuccess(value: PaymentConfirm)
}
