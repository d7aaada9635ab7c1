/*
 * Ignores the requested class and always builds a new PressAndHoldViewModel, cast unchecked to T.
 */
package app.galnorel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PressAndHoldViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        PressAndHoldViewModel() as T
}
