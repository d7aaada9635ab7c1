/*
 * Builds the view_item analytics event for a content card, and is open so BeginCheckoutEvent can
 * reuse these extras under another name. For LoggerSettings providers it maps the content onto
 * item fields: name, type, genres, formats, a season/episode label and the given price. It also
 * adds a fixed quantity and the media provider's name as brand.
 */
package app.analytics.events2

import analytics.EventProvider
import app.analytics2.LoggerSettings
import app.catalog.model.Common
import app.providers.ProviderRules

open class ViewItemEvent(val content: Common, val price: String) : ProviderRules {
    override fun getAllowed(): List<EventProvider> {
        return emptyList()
    }

    override fun getBlocked(): List<EventProvider> {
        return emptyList()
    }

    override fun getTitle(provider: EventProvider): String {
        return "view_item"
    }

    override fun getExtras(provider: EventProvider): MutableMap<String, Any?> {
        val extras = super.getExtras(provider)

        val isSeries = content.extendedCommon?.media?.serie != null
        val contentName = if (isSeries) {
            content.extendedCommon!!.media?.serie?.title
        } else {
            content.title
        }

        // A series gets a label such as "temporada 2 | episodio 5", with any missing number
        // printed as "null". Everything else gets "no aplica".
        val contentCategory4 = if (isSeries) {
            "temporada ${content.extendedCommon?.media?.serieSeason?.number} | episodio ${content.extendedCommon?.media?.episode?.number}"
        } else {
            "no aplica"
        }

        if (provider is LoggerSettings) {
            // orEmpty turns a null id into "", so item_id is never stored as null.
            extras["item_id"] = content.id.orEmpty()
            extras["item_name"] = contentName.toString()
            extras["item_category"] = if (isSeries) "serie" else "pelicula"
            extras["item_category2"] = content.extendedCommon?.genres?.genreNames.toString()
            extras["item_category3"] = content.extendedCommon?.format?.types.toString()
            extras["item_category4"] = contentCategory4
            extras["price"] = price
            // Quantity is always sent as the string "1", just as price is passed through as a
            // string.
            extras["quantity"] = "1"
            extras["item_brand"] = content.extendedCommon?.media?.provider?.name.toString()
            extras["item_list_name"] = "vcard"
        }
        return extras
    }
}
