/*
 * No-op default for onOfferSelectedFromLanding; the selected offer is discarded.
 */
package app.subscription

import app.catalog.ButtonInfo

object EmptyItemCallbackB : (ButtonInfo) -> Unit {
    override fun invoke(option: ButtonInfo) {
    }
}
