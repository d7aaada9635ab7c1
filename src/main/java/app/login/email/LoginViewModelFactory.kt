/*
 * Builds a LoginEmailViewModel from the stored Context for any requested model class, cast
 * unchecked to the requested type.
 */
package app.login.email

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LoginViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return LoginEmailViewModel(context) as T
    }
}
