package app.episode

import app.purchase.EpisodePurchaseButtonInfo

/**
 * The content type of the purchase-button list's slots: none, as EpisodeItemGetter gives for the
 * episode list. The lookup still throws IndexOutOfBoundsException for an index out of range.
 */
class EpisodeItemLookup(private val items: List<EpisodePurchaseButtonInfo>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
