/*
 * Builds a select_content event for an item shown in a talent subcategory list. Unlike the catalog
 * events, it adds its fields for every provider, with no LoggerSettings check. The talent name
 * goes in as the list, and the content fields come from the Content item.
 */
package app.analytics.events2

import analytics.EventProvider
import app.content.Content
import app.providers.ProviderRules
import java.util.LinkedHashMap

class TalentSubcategoryEvent(val talentName: String, val talent: Content): ProviderRules {
    override fun getAllowed(): List<EventProvider> {
        return emptyList()
    }

    override fun getBlocked(): List<EventProvider> {
        return emptyList()
    }

    override fun getExtras(provider: EventProvider): MutableMap<String, Any?> {
        val extras = super.getExtras(provider)
        extras["content_section"] = "subcategorias por talentos"
        extras["content_list"] = talentName
        // Content fields are gathered in insertion order and then merged with +=, so they
        // overwrite any same keys already in the default map.
        val contentExtras = LinkedHashMap<String, Any?>()
        contentExtras["content_id"] = talent.id
        contentExtras["content_name"] = talent.title
        // live_enabled 1 marks a TV channel.
        contentExtras["content_type"] = if (talent.liveEnabled == 1) "canal tv" else if (talent.isSeries) "serie" else "pelicula"
        contentExtras["content_availability"] = talent.formatTypes
        extras += contentExtras
        return extras
    }

    override fun getTitle(provider: EventProvider): String {
        return "select_content"
    }
}
