/*
 * No-op offer click callback, the default onButtonClick for offersDetail.
 */
package app.subscription

import app.catalog.ButtonInfo

object EmptyOfferClickCallback : (ButtonInfo) -> Unit {
    override fun invoke(it: ButtonInfo) {

    }
}
