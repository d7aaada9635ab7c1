/*
 * Adds the playback progress percentage to the content payload, titled content_progress.
 */
package analytics3

import analytics.EventProvider
import app.catalog.model.Common

class ContentProgressEvent(common: Common, val progress: Int) : ContentEvent(common) {
    override fun getExtras(provider: EventProvider) = super.getExtras(provider).apply {
        // Added for every provider; a progress of 75 becomes "75%".
        put("progress_percentage", "$progress%")
    }
    override fun getTitle(provider: EventProvider): String = "content_progress"
}
