/*
 * Supplies the analytics rules for a login event: every provider gets the title "login", other
 * lookups use the ProviderRules defaults, and only LoggerSettings providers get method and user_id
 * extras.
 */
package app.analytics

import analytics.EventProvider
import app.analytics2.LoggerSettings
import app.config2.SessionRepository
import app.providers.ProviderRules

class LoginProvider : ProviderRules {

    /**
     * Read once at construction, so the !! throws if nobody is signed in when this object is
     * built, and later session changes are not seen.
     */
    private val user = SessionRepository.getInstance().currentUser!!


    override fun isSupported(provider: EventProvider): Boolean {
        return super.isSupported(provider)
    }

    override fun getAllowed(): List<EventProvider> {
        return listOf()
    }

    override fun getBlocked(): List<EventProvider> {
        return listOf()
    }

    override fun getHint(provider: EventProvider): String? {
        return super.getHint(provider)
    }

    override fun getDetail(provider: EventProvider): String? {
        return super.getDetail(provider)
    }

    override fun getFooter(provider: EventProvider): String? {
        return super.getFooter(provider)
    }

    override fun getTitle(provider: EventProvider): String {
        return "login"
    }

    override fun getExtras(provider: EventProvider): MutableMap<String, Any?> {
        val defaultExtras = super.getExtras(provider)

        // Other providers receive the default extras unchanged.
        if (provider is LoggerSettings) {
            defaultExtras["method"] = "correo electronico"
            defaultExtras["user_id"] = user.userId
        }
        return defaultExtras
    }
}
