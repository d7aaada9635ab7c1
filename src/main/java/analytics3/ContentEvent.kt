/*
 * Builds the content analytics payload that the other content events extend. Its title is
 * content_play unless a subclass overrides it. Extras start from the ProviderRules defaults and
 * gain content fields only for LoggerSettings providers, with series and films filled in
 * differently.
 */
package analytics3

import analytics.EventProvider
import app.analytics2.LoggerSettings
import app.catalog.model.Common
import app.providers.ProviderRules

open class ContentEvent(val common: Common) : ProviderRules {
    override fun isSupported(provider: EventProvider): Boolean = super.isSupported(provider)
    override fun getAllowed(): List<EventProvider> = listOf()
    override fun getBlocked(): List<EventProvider> = listOf()
    override fun getHint(provider: EventProvider): String? = super.getHint(provider)
    override fun getDetail(provider: EventProvider): String? = super.getDetail(provider)
    override fun getFooter(provider: EventProvider): String? = super.getFooter(provider)
    override fun getExtras(provider: EventProvider) = super.getExtras(provider).apply {
        // Content counts as a series only when media.serie is present; anything else is reported
        // as a film.
        val isSerie = common.extendedCommon?.media?.serie != null
        val serieTitle = if (isSerie) common.extendedCommon!!.media?.serie?.title else common.title
        // Example: episode number 3 with title Pilot gives "episodio 3 Pilot", while a film gets
        // "no aplica".
        val episode = if (isSerie) "episodio ${common.extendedCommon?.media?.episode?.number} ${common.title}" else "no aplica"
        val serieSeason = if (isSerie) "temporada ${common.extendedCommon?.media?.serieSeason?.number}" else "no aplica"
        if (provider is LoggerSettings) {
            // A null id is sent as 0, and null genre or format lists become the text null.
            put("content_id", common.id ?: 0)
            put("content_name", serieTitle.toString())
            put("content_type", if (isSerie) "serie" else "pelicula")
            put("content_category", common.extendedCommon?.genres?.genreNames.toString())
            put("content_availability", common.extendedCommon?.format?.types.toString())
            put("content_episode", episode)
            put("content_list", serieSeason)
        }
    }

    override fun getTitle(provider: EventProvider): String = "content_play"
}
