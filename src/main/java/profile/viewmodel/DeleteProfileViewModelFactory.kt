/*
 * Factory that builds a DeleteProfileViewModel for the given member, cast to the requested type
 * whatever modelClass is.
 */
package profile.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import profile.Member

class DeleteProfileViewModelFactory(
    private val profile: Member?,
) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DeleteProfileViewModel(profile) as T
    }
}
