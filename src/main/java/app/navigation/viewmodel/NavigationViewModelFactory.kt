/*
 * Lets a ViewModelProvider build NavigationViewModel from a Context. A request for
 * NavigationViewModel or one of its supertypes gets a new instance, and any other class throws
 * IllegalArgumentException.
 */
package app.navigation.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class NavigationViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(NavigationViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return NavigationViewModel(context) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
