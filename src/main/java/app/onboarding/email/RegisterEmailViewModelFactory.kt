/*
 * Always builds a RegisterEmailViewModel with the stored context, whatever class was requested;
 * the cast is unchecked.
 */
package app.onboarding.email

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RegisterEmailViewModelFactory(
    private val context: Context
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RegisterEmailViewModel(context) as T
}
