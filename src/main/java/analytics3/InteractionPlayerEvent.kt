/*
 * Adds the player interaction type to the content payload, titled interaction_player.
 */
package analytics3

import analytics.EventProvider
import app.catalog.model.Common

class InteractionPlayerEvent(common: Common, val interactionType: String) : ContentEvent(common) {
    override fun getExtras(provider: EventProvider) = super.getExtras(provider).apply {
        // Sent for every provider, outside the LoggerSettings-only content fields.
        put("interaction_type", interactionType)
    }
    override fun getTitle(provider: EventProvider): String = "interaction_player"
}
