/*
 * Callbacks that receive either an untyped value or a successful PurchaseButtonInfo.
 */
package listener

import app.catalog.PurchaseButtonInfo

interface PurchaseButtonInfoListener {
    fun onValue(value: Any?)

    fun onSuccess(value: PurchaseButtonInfo)
}
