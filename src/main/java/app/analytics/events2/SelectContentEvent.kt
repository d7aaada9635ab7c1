/*
 * Builds the select_content analytics event for a content card. The class is open so subclasses
 * can call super.getExtras and add their own fields. Only LoggerSettings providers get the content
 * fields. Series are reported under the series title with type "serie", and everything else as
 * "pelicula".
 */
package app.analytics.events2

import analytics.EventProvider
import app.analytics2.LoggerSettings
import app.catalog.model.Common
import app.providers.ProviderRules

open class SelectContentEvent(val content: Common, val contentList: String) : ProviderRules {
    override fun getAllowed(): List<EventProvider> {
        return emptyList()
    }

    override fun getBlocked(): List<EventProvider> {
        return emptyList()
    }

    override fun getTitle(provider: EventProvider): String {
        return "select_content"
    }

    override fun getExtras(provider: EventProvider): MutableMap<String, Any?> {
        val extras = super.getExtras(provider)
        val isSeries = content.extendedCommon?.media?.serie != null
        val contentName = if (isSeries) {
            // Safe calls here mean a missing serie title becomes the string "null" through
            // toString below, rather than throwing.
            content.extendedCommon!!.media?.serie?.title
        } else {
            content.title
        }
        if (provider is LoggerSettings) {
            extras["content_section"]="vcard"
            extras["content_list"]=contentList
            // A missing id is logged as an empty string here, not as 0 like the interaction event
            // does.
            extras["content_id"]=content.id ?:""
            extras["content_name"]=contentName.toString()
            extras["content_type"] = if (isSeries) "serie" else "pelicula"
            extras["content_category"]=content.extendedCommon?.genres?.genreNames.toString()
            extras["content_availability"]= content.extendedCommon?.format?.types.toString()
        }
        return extras
    }
}
