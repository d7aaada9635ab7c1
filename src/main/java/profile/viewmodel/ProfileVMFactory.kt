/*
 * Creates ProfileViewModel instances for ViewModelProvider from four injected dependencies. create
 * ignores modelClass and always returns a new ProfileViewModel cast to T. Use it only for
 * ProfileViewModel.
 */
package profile.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.profile.ProfileProvider
import app.profile2.ProfileRepository
import app.repository.UserExperienceRepository
import app.session.SessionService

class ProfileVMFactory(
    private val profileRepository: ProfileRepository,
    private val profileProvider: ProfileProvider,
    private val sessionService: SessionService,
    private val sessionRepository: UserExperienceRepository
)  : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return ProfileViewModel(profileRepository, profileProvider, sessionService, sessionRepository) as T
    }
}
