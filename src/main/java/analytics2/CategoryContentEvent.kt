/*
 * Reports the same "select_content" event as AddonContentEvent, but for a list directly under a
 * category, so content_section holds only the category text. The four content fields are filled
 * the same way.
 */
package analytics2

import android.text.Html
import analytics.EventProvider
import app.content.ChildNode
import app.content.Content
import app.providers.ProviderRules

class CategoryContentEvent(val category: ChildNode, val listTitle: String?, val content: Content) : ProviderRules {
    override fun getBlocked(): List<EventProvider> = emptyList()
    override fun getAllowed(): List<EventProvider> = emptyList()

    override fun getTitle(provider: EventProvider): String = "select_content"

    override fun getExtras(provider: EventProvider): MutableMap<String, Any?> {
        val extras = super.getExtras(provider)

        extras["content_section"] = category.text

        // A null listTitle yields empty text, and HTML tags and entities are removed before the
        // value is reported.
        extras["content_list"] = Html.fromHtml(listTitle.orEmpty(), Html.FROM_HTML_MODE_COMPACT).toString()

        extras += mapOf(
                "content_id" to content.id,
                "content_name" to content.title,
                "content_type" to if (content.liveEnabled == 1) "canal tv" else if (content.isSeries) "serie" else "pelicula",
                "content_availability" to content.formatTypes
        )

        return extras
    }
}
