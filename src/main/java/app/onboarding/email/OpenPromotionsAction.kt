/*
 * Action that passes the promotions disclaimer type to the given handler.
 */
package app.onboarding.email

import app.disclaimer2.DisclaimerType

class OpenPromotionsAction(
    private val onClick: (DisclaimerType) -> Unit
) : () -> Unit {
    override fun invoke() {
        onClick(DisclaimerType.PROMOTIONS)
    }
}
