/*
 * Names the analytics event sent when content goes back: content_back.
 */
package analytics3

import analytics.EventProvider
import app.catalog.model.Common

class ContentBackEvent(common: Common) : ContentEvent(common) {
    override fun getTitle(provider: EventProvider): String = "content_back"
}
