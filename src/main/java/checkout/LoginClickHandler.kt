/*
 * Sends CheckoutAction.ChoosePayment to the given callback each time it is invoked.
 */
package checkout

import app.cache3.CheckoutAction

private class LoginClickHandler(
    private val onLoginClick: (CheckoutAction) -> Unit
) : () -> Unit {
    override fun invoke() = onLoginClick(CheckoutAction.ChoosePayment)
}
