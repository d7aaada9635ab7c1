/*
 * A true confirmation applies the activity's selected purchaseButton as the payment method, and !!
 * throws if it is not set.
 */
package payment.vm

import com.alrarix.cv_adrtv.payment.ui.PaymentActivity

class OnConfirmAction(
    private val activity: PaymentActivity
) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        if(it){
            activity.setPaymentMethod(activity.purchaseButton!!)
        }
    }
}
