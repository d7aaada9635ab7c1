/*
 * Single-method callback that receives the payment method the user picked.
 */
package app.payment

import app.catalog.PaymentMethod

fun interface PaymentMethodListener {
     fun onPaymentMethodClicked(paymentMethod: PaymentMethod)
}
