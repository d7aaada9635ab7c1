/*
 * Default onButtonClick callback; it accepts a nullable ButtonInfo, even null, and ignores it.
 */
package payway2

import app.catalog.ButtonInfo

object ButtonInfoNoOpThirdAction : (ButtonInfo?) -> Unit {
    override fun invoke(buttonInfo: ButtonInfo?) {
    }
}
