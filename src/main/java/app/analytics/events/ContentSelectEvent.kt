/*
 * Builds the "select_content" event: for LoggerSettings providers, getExtras adds fields
 * describing the chosen ContentItem to the map from the ProviderRules default getExtras. Any other
 * provider gets that default map unchanged.
 */
package app.analytics.events

import analytics.EventProvider
import app.analytics2.LoggerSettings
import app.epg.ContentItem
import app.epg.ContentTypeFormatter
import app.providers.ProviderRules

/**
 * "select_content" analytics event for content picked from the search results.
 */
class ContentSelectEvent(
    val provider: ContentItem,
    private val listName: String
) : ProviderRules {

    override fun isSupported(provider: EventProvider) =
        super.isSupported(provider)

    override fun getAllowed(): List<EventProvider> = emptyList()

    override fun getBlocked(): List<EventProvider> = emptyList()

    override fun getTitle(provider: EventProvider) = "select_content"

    /**
     * The default map is changed in place inside also and then returned. The parameter named
     * provider hides the property of the same name, so the content item is reached through
     * this.provider.
     */
    override fun getExtras(provider: EventProvider): MutableMap<String, Any?> =
        super.getExtras(provider).also { extras ->
            if (provider is LoggerSettings) {
                extras["content_section"] = "buscador"
                extras["content_list"] = listName
                extras["content_id"] = this.provider.id
                extras["content_name"] = this.provider.title
                // The formatted type code is lowercased before it is stored.
                extras["content_type"] = ContentTypeFormatter
                    .format(this.provider.getContentTypeCode())
                    .lowercase()
                extras["content_category"] = this.provider.ratingCode
                extras["content_availability"] = this.provider.formatTypes
            }
        }
}
