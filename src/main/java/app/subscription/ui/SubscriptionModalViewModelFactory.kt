/*
 * Lets a ViewModelProvider build the subscription modal ViewModel from the held offers and
 * fallback id, whatever modelClass is requested.
 */
package app.subscription.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.catalog.ButtonInfo

@Suppress("UNCHECKED_CAST")
internal class SubscriptionModalViewModelFactory(
    private var offers: ArrayList<ButtonInfo>?,
    private var fallbackId: String?
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SubscriptionModalViewModel(offers, fallbackId) as T
}
