/*
 * Discards the given ButtonInfo, serving as EpisodeScreen's default onBuyClick.
 */
package app.subscription.ui

import app.catalog.ButtonInfo

object NoOpItemCallback : (ButtonInfo) -> Unit {
    override fun invoke(item: ButtonInfo) {}
}
