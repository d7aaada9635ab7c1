package app.analytics.events

import analytics.EventProvider
import app.analytics2.LoggerSettings
import app.providers.ProviderRules

/**
 * "search" analytics event carrying the searched term.
 */
class SearchEvent(val searchTerm: String) : ProviderRules {

    override fun isSupported(provider: EventProvider) =
        super.isSupported(provider)

    /**
     * Empty allowed and blocked lists leave support entirely to the default isSupported.
     */
    override fun getAllowed(): List<EventProvider> = emptyList()

    override fun getBlocked(): List<EventProvider> = emptyList()

    override fun getTitle(provider: EventProvider) = "search"

    override fun getExtras(provider: EventProvider): MutableMap<String, Any?> =
        super.getExtras(provider).also { extras ->
            if (provider is LoggerSettings) {
                // Only LoggerSettings providers get the search term; any other provider receives
                // just the default extras.
                extras["search_term"] = searchTerm
            }
        }
}
