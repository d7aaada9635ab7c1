/*
 * Supplies the ViewModel provider with a RegisterPasswordViewModel built from the Context passed
 * to the constructor.
 */
package app.onboarding.password2

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RegisterPasswordViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RegisterPasswordViewModel(context) as T
}
