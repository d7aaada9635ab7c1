/*
 * Turns a click into a CheckoutAction.Login request sent to the given callback.
 */
package checkout

import app.cache3.CheckoutAction

private class ChoiceClickHandler(
    private val onChoiceClick: (CheckoutAction) -> Unit
) : () -> Unit {
    override fun invoke() = onChoiceClick(CheckoutAction.Login)
}
