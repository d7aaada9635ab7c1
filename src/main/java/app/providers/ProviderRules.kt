package app.providers

import analytics.EventProvider
import app.analytics2.LoggerSettings
import app.logging.DispatcherSingleton

/**
 * Adds per-provider text to the lists; every text defaults to null and the extras to an empty map.
 */
interface ProviderRules : ProviderList {
    fun getTitle(provider: EventProvider): String? = null
    fun getHint(provider: EventProvider): String? = null
    fun getDetail(provider: EventProvider): String? = null
    fun getFooter(provider: EventProvider): String? = null
    fun getExtras(provider: EventProvider): MutableMap<String, Any?> = when (provider) {
        is DispatcherSingleton -> mutableMapOf()
        is LoggerSettings -> mutableMapOf()
        else -> mutableMapOf()
    }

    // A blocked provider is never supported; an empty allow list admits every other one.
    override fun isSupported(provider: EventProvider): Boolean =
        !getBlocked().contains(provider) && (getAllowed().isEmpty() || getAllowed().contains(provider))
}
