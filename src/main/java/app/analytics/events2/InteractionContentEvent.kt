/*
 * Builds an interaction_content analytics event for a content card. getExtras starts from the
 * ProviderRules default map. Only for LoggerSettings providers, it then adds the given interaction
 * type, a fixed vcard section and descriptive fields of the content. Allowed and blocked provider
 * lists are both returned empty.
 */
package app.analytics.events2

import analytics.EventProvider
import app.analytics2.LoggerSettings
import app.catalog.model.Common
import app.providers.ProviderRules

class InteractionContentEvent(val content: Common, val interactionType: String) : ProviderRules {
    override fun getAllowed(): List<EventProvider> {
        return emptyList()
    }

    override fun getBlocked(): List<EventProvider> {
        return emptyList()
    }

    override fun getTitle(provider: EventProvider): String {
        return "interaction_content"
    }

    override fun getExtras(provider: EventProvider): MutableMap<String, Any?> {
        val extras = super.getExtras(provider)

        // Content counts as a series whenever its media carries a serie, and that serie's title
        // then replaces the content's own title.
        val isSeries = content.extendedCommon?.media?.serie != null
        val contentName = if (isSeries) {
            // The !! chain follows the isSeries check, which has already seen every link as
            // non-null.
            content.extendedCommon!!.media!!.serie!!.title
        } else {
            content.title
        }
        if (provider is LoggerSettings) {
            extras["interaction_type"] =interactionType
            extras["content_section"] ="vcard"
            // A missing id is logged as the number 0, and a null name as an empty string.
            extras["item_id"] =content.id ?:0
            extras["content_name"] =contentName?:""
            extras["content_type"] = if (isSeries) "serie" else "pelicula"
            // toString on a null chain stores the text "null" rather than leaving the key out.
            extras["content_category"] =content.extendedCommon?.genres?.genreNames.toString()
            extras["content_availability"] = content.extendedCommon?.format?.types.toString()

        }

        return extras
    }
}
