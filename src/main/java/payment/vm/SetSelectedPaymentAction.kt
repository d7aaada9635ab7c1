/*
 * Stores the chosen ButtonInfo as the activity's purchaseButton, which ConfirmPaymentAction and
 * OnConfirmAction read later.
 */
package payment.vm

import app.catalog.ButtonInfo
import com.alrarix.cv_adrtv.payment.ui.PaymentActivity

class SetSelectedPaymentAction(
    val activity: PaymentActivity
) : Function1<ButtonInfo, Unit> {
    override fun invoke(p1: ButtonInfo) {
        activity.purchaseButton = p1
    }
}
