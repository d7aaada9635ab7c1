package app.payment

import app.catalog.PaymentMethod

// Content type of each row item; all items share the default type
internal class ItemLookup(
    private val items: List<PaymentMethod>
) : (Int) -> Any? {
    /**
     * An out-of-range index still throws; every valid index maps to the null content type.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
