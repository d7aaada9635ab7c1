/*
 * Action that passes the terms disclaimer type to the given handler.
 */
package app.onboarding.email

import app.disclaimer2.DisclaimerType

class OpenTermsAction(
    private val onClick: (DisclaimerType) -> Unit
) : () -> Unit {
    override fun invoke() {
        onClick(DisclaimerType.TERMS)
    }
}
