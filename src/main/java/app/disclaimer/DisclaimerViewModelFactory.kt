/*
 * Creates a DisclaimerViewModel from the stored Context, whatever modelClass is requested, and
 * casts it to T.
 */
package app.disclaimer

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class DisclaimerViewModelFactory(
    private val context: Context
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return DisclaimerViewModel(context) as T
    }
}
