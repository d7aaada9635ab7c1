/*
 * Reuses the view_item extras unchanged and only reports the event under the name begin_checkout.
 */
package app.analytics.events2

import analytics.EventProvider
import app.catalog.model.Common

class BeginCheckoutEvent(content: Common, price: String) : ViewItemEvent(content, price) {
    override fun getTitle(provider: EventProvider): String {
        return "begin_checkout"
    }
}
