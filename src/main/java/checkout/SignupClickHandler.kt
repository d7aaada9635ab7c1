/*
 * Each invocation forwards a CheckoutAction.ChoosePayment request to the given callback.
 */
package checkout

import app.cache3.CheckoutAction

private class SignupClickHandler(
    private val onClick: (CheckoutAction) -> Unit
) : () -> Unit {
    override fun invoke() = onClick(CheckoutAction.ChoosePayment)
}
