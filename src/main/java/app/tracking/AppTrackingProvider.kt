/*
 * Supplies ProviderRules for one tracking event and gives every provider the same title, with no
 * hint, detail or footer. LoggerSettings.instance is the only provider listed as blocked, and no
 * provider is listed as allowed. Support checks and extras come from the interface defaults.
 */
package app.tracking

import analytics.EventProvider
import app.analytics2.LoggerSettings
import app.providers.ProviderRules

class AppTrackingProvider: ProviderRules {
    override fun isSupported(provider: EventProvider): Boolean =
        super.isSupported(provider)

    /**
     * Nothing is explicitly allowed; the logger settings provider is blocked.
     */
    override fun getAllowed(): List<EventProvider> =
        emptyList()

    override fun getBlocked(): List<EventProvider> =
        listOf(LoggerSettings.instance)

    /**
     * Returns the same title whatever provider is passed.
     */
    override fun getTitle(provider: EventProvider): String {
        return "inicio_app"
    }
    /**
     * Runs the interface default, then returns null regardless of its result; getDetail and
     * getFooter below do the same.
     */
    override fun getHint(provider: EventProvider): String? {
        super.getHint(provider)
        return null
    }

    override fun getDetail(provider: EventProvider): String? {
        super.getDetail(provider)
        return null
    }

    override fun getFooter(provider: EventProvider): String? {
        super.getFooter(provider)
        return null
    }

    override fun getExtras(provider: EventProvider): MutableMap<String, Any?> {
        return super.getExtras(provider)
    }
}
