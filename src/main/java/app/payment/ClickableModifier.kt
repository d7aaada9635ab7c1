/*
 * Adds a click handler to a modifier that reports one fixed payment method to the listener,
 * without any press indication.
 */
package app.payment

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import app.catalog.PaymentMethod

private class ClickableModifier(
    private val listener: PaymentMethodListener,
    private val paymentMethod: PaymentMethod
) : (Modifier) -> Modifier {
    override fun invoke(modifier: Modifier): Modifier {
        // composed lets remember keep one interaction source for each place where the modifier is
        // used, across recompositions.
        return modifier.composed {
            val interactionSource = remember { MutableInteractionSource() }
            clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = true,
                onClickLabel = null,
                role = null
            ) {
                listener.onPaymentMethodClicked(paymentMethod)
            }
        }
    }
}
