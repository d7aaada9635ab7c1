/*
 * Creates a KeyEventViewModel for any requested model class.
 */
package app.navigation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class KeyEventViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return KeyEventViewModel() as T
    }
}
