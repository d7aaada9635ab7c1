/*
 * Default onLogin callback for BaseButtonInfoItem; it ignores the given ButtonInfo.
 */
package payway2

import app.catalog.ButtonInfo

object ButtonInfoNoOpAction : (ButtonInfo) -> Unit {
    override fun invoke(buttonInfo: ButtonInfo) {
    }
}
