/*
 * Returns null for any index once episodes[index] has been evaluated.
 */
package app.episode2

import app.content.Content

class EpisodeItemGetter(private val episodes: List<Content>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        episodes[index]
        return null
    }
}
