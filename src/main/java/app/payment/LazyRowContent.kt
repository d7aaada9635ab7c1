/*
 * Fills a lazy row with one PaymentMethodIcon for each payment method, passing the shared row
 * state, the item's index and the click listener.
 */
package app.payment

import androidx.compose.foundation.lazy.LazyListScope
import app.catalog.PaymentMethod
import androidx.compose.foundation.lazy.LazyListState

private class LazyRowContent(
    private val items: List<PaymentMethod>,
    private val rowState: LazyListState,
    private val listener: PaymentMethodListener
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // A null key keys items by position, and ItemLookup gives every item a null content type.
        scope.items(items.size, null, ItemLookup(items)) { index ->
            val item = items[index]
            PaymentMethodIcon(rowState, index, item, listener)
        }
    }
}
