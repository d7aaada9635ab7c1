package analytics2

import android.text.Html
import analytics.EventProvider
import app.content.ChildNode
import app.content.Content
import app.content.Module
import app.providers.ProviderRules

class HomeContentEvent(val category: ChildNode, val module: Module, val content: Content) : ProviderRules {
    override fun getBlocked(): List<EventProvider> = emptyList()
    override fun getAllowed(): List<EventProvider> = emptyList()

    override fun getTitle(provider: EventProvider): String = "select_content"

    override fun getExtras(provider: EventProvider): MutableMap<String, Any?> {
        val extras = super.getExtras(provider)

        // Section gets a "home " prefix, e.g. category "Inicio" gives "home Inicio".
        extras["content_section"] = "home " + category.text

        // The title of the module's component 2 is preferred over the module name
        val s = module.components.findComponent(2)?.properties?.title ?: module.name
        // Markup is stripped so the list title is sent as plain text.
        extras["content_list"] = Html.fromHtml(s, Html.FROM_HTML_MODE_COMPACT).toString()

        // The liveEnabled check runs before isSeries, so a live channel flagged as a series still
        // reports "canal tv".
        extras += mapOf(
                "content_id" to content.id,
                "content_name" to content.title,
                "content_type" to if (content.liveEnabled == 1) "canal tv" else if (content.isSeries) "serie" else "pelicula",
                "content_availability" to content.formatTypes
        )

        return extras
    }
}
