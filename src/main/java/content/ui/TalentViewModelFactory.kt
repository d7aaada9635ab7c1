/*
 * Builds a TalentDialogViewModel from the stored context for any requested class. The unchecked
 * cast assumes that class was the one asked for.
 */
package content.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class TalentViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return TalentDialogViewModel(context) as T
    }
}
