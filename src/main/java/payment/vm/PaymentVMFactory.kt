/*
 * Builds a PaymentVM from the stored context for any requested model class, casting it unchecked
 * to T.
 */
package payment.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PaymentVMFactory(private val context: Context) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T = PaymentVM(context) as T

}
