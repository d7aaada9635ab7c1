/*
 * A callback that forwards a back press to the fragment's host PaymentActivity.
 */
package app.payment.ui

import com.alrarix.cv_adrtv.payment.ui.PaymentActivity

class BackRef(private val receiver: PaymentFragment) : () -> Unit {

    override fun invoke() {
        (receiver.activity as PaymentActivity).onBackPressed()
    }
}
