/*
 * Supplies the password-completion ViewModel to a ViewModelProvider and builds it from the stored
 * Context.
 */
package app.onboarding.password

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class CompletePasswordViewModelFactory(
    private val context: Context
) : ViewModelProvider.Factory {
    /**
     * modelClass is never consulted.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        CompletePasswordViewModel(context) as T
}
