/*
 * Default onPurchase callback for BaseButtonInfoItem; it accepts a ButtonInfo and does nothing.
 */
package payway2

import app.catalog.ButtonInfo

object ButtonInfoNoOpSecondAction : (ButtonInfo) -> Unit {
    override fun invoke(buttonInfo: ButtonInfo) {
    }
}
