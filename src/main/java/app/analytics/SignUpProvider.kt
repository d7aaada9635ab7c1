/*
 * Supplies the analytics rules for a sign-up event: every provider gets the title "sign_up" and a
 * method extra, and the other lookups use the ProviderRules defaults.
 */
package app.analytics

import analytics.EventProvider
import app.config2.SessionRepository
import app.providers.ProviderRules

class SignUpProvider: ProviderRules {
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
        return "sign_up"
    }

    override fun getExtras(provider: EventProvider): MutableMap<String, Any?> {
        val defaultExtras = super.getExtras(provider)
        // Read on each call rather than at construction, so a missing session gives null instead
        // of throwing.
        val user = SessionRepository.getInstance().currentUser?.userId

        defaultExtras["method"] = "correo electronico"
        // With no signed-in user the user_id key is left out entirely.
        if (user != null) {
            defaultExtras["user_id"] = user
        }
        return defaultExtras
    }
}
