package app.analytics.events

import analytics.EventProvider
import app.analytics2.LoggerSettings
import app.providers.ProviderRules
import app.providers.ProviderRulesDefaults

/**
 * "search" analytics event carrying the searched term.
 */
class SearchEvent(val searchTerm: String) : ProviderRules {

    override fun isSupported(provider: EventProvider) =
        ProviderRulesDefaults.isAvailable(this, provider)

    /**
     * Empty allowed and blocked lists leave support entirely to ProviderRulesDefaults.isAvailable.
     */
    override val allowed: List<EventProvider>
        get() = emptyList()

    override val blocked: List<EventProvider>
        get() = emptyList()

    override fun getTitle(provider: EventProvider) = "search"

    override fun getExtras(provider: EventProvider): MutableMap<String, Any> =
        ProviderRulesDefaults.createExtras(provider).also { extras ->
            if (provider is LoggerSettings) {
                // Only LoggerSettings providers get the search term; any other provider receives
                // just the default extras.
                extras["search_term"] = searchTerm
            }
        }
}
