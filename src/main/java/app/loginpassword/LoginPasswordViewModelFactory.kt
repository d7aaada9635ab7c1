/*
 * Creates a LoginPasswordViewModel with the stored context whatever class is asked for; the cast
 * is unchecked.
 */
package app.loginpassword

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LoginPasswordViewModelFactory(private val context: Context) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return LoginPasswordViewModel(context) as T
    }
}
