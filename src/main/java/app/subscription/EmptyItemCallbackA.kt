/*
 * No-op default for onLoginRequired; a login request for the offer is ignored.
 */
package app.subscription

import app.catalog.ButtonInfo

object EmptyItemCallbackA : (ButtonInfo) -> Unit {
    override fun invoke(option: ButtonInfo) { }
}
