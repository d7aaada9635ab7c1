/*
 * Builds TickerViewModel from the given context and returns it for any requested modelClass.
 */
package app.weltator

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TickerViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
           return TickerViewModel(context) as T
    }
}
