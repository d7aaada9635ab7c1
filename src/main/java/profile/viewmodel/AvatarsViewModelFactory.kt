/*
 * Factory that builds an AvatarsViewModel from the given member and flag, cast to the requested
 * type whatever modelClass is.
 */
package profile.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import profile.Member

class AvatarsViewModelFactory(private val profile: Member?, private val flag: Boolean) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AvatarsViewModel(profile, flag) as T
    }
}
