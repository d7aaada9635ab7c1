/*
 * Supplies PreloadViewModel to ViewModelProvider and passes it the Context its constructor needs.
 */
package preload

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PreloadViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of PreloadViewModel; any other
        // class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(PreloadViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return PreloadViewModel(context) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
