/*
 * Always builds CompleteEmailViewModel whatever class is asked for. The unchecked cast fails at
 * the caller for any other class.
 */
package app.email

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CompleteEmailViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = CompleteEmailViewModel(context) as T
}
