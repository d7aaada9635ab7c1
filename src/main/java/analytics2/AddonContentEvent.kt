/*
 * Reports a "select_content" analytics event for content chosen from a list under an addon and
 * category. getTitle gives the same event name for every provider, and getExtras adds section,
 * list and content fields to the base map that ProviderRules returns.
 */
package analytics2

import analytics.EventProvider
import app.content.ChildNode
import app.content.Content
import app.providers.ProviderRules
import android.text.Html

class AddonContentEvent(val addon: ChildNode, val category: ChildNode, val listTitle: String?, val content: Content) : ProviderRules {
    override fun getBlocked(): List<EventProvider> = emptyList()
    override fun getAllowed(): List<EventProvider> = emptyList()

    override fun getTitle(provider: EventProvider): String = "select_content"

    override fun getExtras(provider: EventProvider): MutableMap<String, Any?> {
        val extras = super.getExtras(provider)

        extras["content_section"] = "${addon.text} ${category.text}"

        // A null listTitle becomes empty text, and HTML markup is stripped, so "<b>Top</b>" is
        // reported as "Top".
        extras["content_list"] = Html.fromHtml(listTitle.orEmpty(), Html.FROM_HTML_MODE_COMPACT).toString()

        // A liveEnabled of 1 wins over isSeries; anything else counts as a movie.
        extras += mapOf(
                "content_id" to content.id,
                "content_name" to content.title,
                "content_type" to if (content.liveEnabled == 1) "canal tv" else if (content.isSeries) "serie" else "pelicula",
                "content_availability" to content.formatTypes
        )

        return extras
    }
}
