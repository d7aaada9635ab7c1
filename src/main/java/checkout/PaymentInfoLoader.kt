/*
 * Asks the view model for payment confirmation, using the selected method's buy token and buy link
 * plus the current user's token. The !! reads throw when no method or no buy token is present. An
 * empty link or a missing user token skips the request.
 */
package checkout

import app.catalog.PaymentMethod
import app.config2.SessionRepository
import androidx.compose.runtime.State

internal class PaymentInfoLoader(
    private val viewModel: CheckoutViewModel,
    private val paymentInfoState: State<PaymentMethod?>
) : () -> Unit {
    override fun invoke() {
        val paymentItem: PaymentMethod = getCheckoutStateValue(paymentInfoState)!!
        val buyToken: String = getCheckoutStateValue(paymentInfoState)?.buyToken!!
        val url: String? = paymentItem.buyLink
        if (!url.isNullOrEmpty()) {
            SessionRepository.getInstance().currentUser?.userToken
                ?.let { userToken ->
                    viewModel.requestPaymentConfirm(userToken, buyToken, url, paymentItem)
                }
        }
    }
}
