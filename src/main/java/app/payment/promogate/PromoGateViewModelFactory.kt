/*
 * Creates a PromoGateVM from a context; the unchecked cast returns it whatever class is requested.
 */
package app.payment.promogate

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PromoGateViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return PromoGateVM(context) as T
    }
}
