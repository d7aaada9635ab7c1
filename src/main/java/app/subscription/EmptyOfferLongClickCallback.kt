/*
 * No-op long-click callback, the default onButtonLongClick for offersDetail.
 */
package app.subscription

import app.catalog.ButtonInfo

object EmptyOfferLongClickCallback : (ButtonInfo) -> Unit {
    override fun invoke(it: ButtonInfo) {

    }
}
