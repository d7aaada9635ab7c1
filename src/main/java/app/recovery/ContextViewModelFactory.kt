/*
 * Creates a RecoveryEmailViewModel from the supplied Context for any requested ViewModel class,
 * cast unchecked to T.
 */
package app.recovery

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ContextViewModelFactory(
    private val context: Context
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(
        modelClass: Class<T>
    ): T {
        return RecoveryEmailViewModel(
            context
        ) as T
    }
}
