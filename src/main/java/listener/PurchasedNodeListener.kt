/*
 * Callbacks that receive either an untyped value or a successful PurchasedNode.
 */
package listener

import app.catalog.PurchasedNode

interface PurchasedNodeListener {
    fun onValue(value: Any?)

    fun onSuccess(value: PurchasedNode)
}
