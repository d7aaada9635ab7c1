/*
 * A true confirmation opens the checkout fragment for the activity's selected purchaseButton,
 * which must already be set because !! throws on null; false does nothing.
 */
package payment.vm

import com.alrarix.cv_adrtv.payment.ui.PaymentActivity

class ConfirmPaymentAction(
    private val activity: PaymentActivity
) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        if(p1) activity.showCheckoutFragment(activity.purchaseButton!!, false, activity.groupId, null, anonymousFlow = activity.anonymousFlow)
    }
}
