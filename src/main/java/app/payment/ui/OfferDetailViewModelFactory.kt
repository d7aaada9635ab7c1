/*
 * Builds OfferDetailViewModel instances for ViewModelProvider, holding the constructor arguments
 * until the provider asks for one.
 */
package app.payment.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.catalog.ButtonInfo
import app.preload.PreloadDataSource

class OfferDetailViewModelFactory(
    private val buttons: ArrayList<ButtonInfo>,
    private val hasBackButton: Boolean,
    private val navigationRepository: PreloadDataSource,
    private val title: String?,
    private val isPromo: Boolean?
) : ViewModelProvider.Factory {
    /**
     * isAssignableFrom also accepts a supertype such as ViewModel itself, while any other class
     * throws IllegalArgumentException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(OfferDetailViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return OfferDetailViewModel(buttons, hasBackButton, navigationRepository, title, isPromo) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
