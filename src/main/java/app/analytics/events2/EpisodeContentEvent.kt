/*
 * Adds an episode label to the select_content extras, and only LoggerSettings providers get it, on
 * top of what the parent already added.
 */
package app.analytics.events2

import analytics.EventProvider
import app.analytics2.LoggerSettings
import app.catalog.model.Common

class EpisodeContentEvent(val item: Common, contentList: String) : SelectContentEvent(item, contentList) {
    override fun getExtras(provider: EventProvider): MutableMap<String, Any?> {
        val extras = super.getExtras(provider)
        if (provider is LoggerSettings) {
            // Null parts print as text: with number 3 and title "Pilot" this gives "episodio 3
            // Pilot", and with no episode it gives "episodio null Pilot".
            extras["content_episode"] = "episodio ${item.extendedCommon?.media?.episode?.number} ${item.title}"
        }
        return extras
    }
}
