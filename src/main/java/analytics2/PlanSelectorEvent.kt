/*
 * Builds a "plan_selector" analytics event from an offer, its button info and the current
 * category. It adds the user type, country and user id, which it reads from the SessionRepository
 * singleton held in configManager.
 */
package analytics2

import android.os.Build
import analytics.EventProvider
import app.catalog.ButtonInfo
import app.catalog.Offer
import app.config2.SessionRepository
import app.content.ChildNode
import app.providers.ProviderRules
import java.util.Locale

class PlanSelectorEvent(val userProfile: Offer, val userAccount: ButtonInfo, val category: ChildNode) : ProviderRules {
    override fun getBlocked(): List<EventProvider> = emptyList()
    override fun getAllowed(): List<EventProvider> = emptyList()

    override fun getTitle(provider: EventProvider): String = "plan_selector"

    override fun getExtras(provider: EventProvider): MutableMap<String, Any?> {
        val extras = super.getExtras(provider)

        // Only the exact text "Inicio" gets a "home " prefix. Either way the result is lowercased
        // with the default locale, so "Inicio" becomes "home inicio".
        val category = if (this.category.text == "Inicio") {
            "home ${this.category.text}"
        } else {
            this.category.text
        }.lowercase(Locale.getDefault())
        extras["content_section"] = category

        extras["content_id"] = userProfile.productId.orEmpty()
        extras["content_name"] = userProfile.productType.orEmpty().lowercase(Locale.getDefault())
        extras["content_availability"] = userAccount.oneOfferType.orEmpty()
        extras["content_brand"] = userProfile.productType.orEmpty().lowercase(Locale.getDefault())
        extras["content_list"] = "home start"

        // A missing price or amount is reported as "0.0".
        extras["content_price"] = (userProfile.price?.amount ?: 0.0).toString()

        // Three known user types are renamed and any other type passes through unchanged. When
        // there is no current user, the value is an empty string.
        val userTypeSource = when (configManager.currentUser?.type) {
            "freemium_logged" -> "freemium_logueado"
            "freemium_not_logged" -> "freemium"
            "premium" -> "premium"
            else -> configManager.currentUser?.type.orEmpty()
        }
        extras["user_type"] = userTypeSource

        extras["country"] = configManager.country

        // The manufacturer is matched case-insensitively, so "AMAZON" also yields "firetv".
        val device = if (android.os.Build.MANUFACTURER.contains("Amazon", true)) "firetv" else "androidtv"
        extras["device"] = device

        configManager.currentUser?.userId?.let { extras["user_id"] = it }

        return extras
    }

    val configManager = SessionRepository.getInstance()
}
