/*
 * Pairs one episode with the purchase buttons shown for it.
 */
package app.purchase

import app.content.Content

data class EpisodePurchaseButtonInfo(
    val episode: Content,
    val purchaseButtonInfo: MultiPurchaseButtonInfo
)
