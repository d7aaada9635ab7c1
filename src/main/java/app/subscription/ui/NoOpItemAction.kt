/*
 * Discards the given ButtonInfo, serving as EpisodeScreen's default onOfferClick.
 */
package app.subscription.ui

import app.catalog.ButtonInfo

object NoOpItemAction : (ButtonInfo) -> Unit {
    override fun invoke(item: ButtonInfo) {}
}
