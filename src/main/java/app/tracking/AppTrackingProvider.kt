package app.tracking

import analytics.EventProvider
import app.analytics2.LoggerSettings
import app.cache.ProviderCache
import app.providers.ProviderRules

class AppTrackingProvider: ProviderRules {
    override fun isSupported(provider: EventProvider): Boolean =
        ProviderRules.isAvailable(this, provider)

    /**
     * Nothing is explicitly allowed; every provider listed for the current logger settings is
     * blocked.
     */
    override fun getAllowed(): List<EventProvider> =
        emptyList()

    override fun getBlocked(): List<EventProvider> =
        ProviderCache.providersOf(LoggerSettings.lazyInstance.value)

    override fun getTitle(provider: EventProvider): String {
        // The same title is used for every provider.
        return "inicio_app"
    }
    /**
     * The hint, detail and footer are always null, whatever provider is given.
     */
    override fun getHint(provider: EventProvider): String? {
        ProviderRules.defaultTitle(provider)
        return null
    }

    override fun getDetail(provider: EventProvider): String? {
        ProviderRules.defaultDetail(provider)
        return null
    }

    override fun getFooter(provider: EventProvider): String? {
        ProviderRules.defaultHint(provider)
        return null
    }

    override fun getExtras(provider: EventProvider): Map<String, Any> {
        return ProviderRules.createExtras(provider)
    }
}
