/*
 * Adapts a disclaimer navigator into a no-argument click that always opens TERMS.
 */
package app.email

import app.disclaimer2.DisclaimerType

internal class NavToDisclaimerHandler(
    private val navToDisclaimer: (DisclaimerType) -> Unit
) : () -> Unit {
    override fun invoke() {
        navToDisclaimer(DisclaimerType.TERMS)
    }
}
