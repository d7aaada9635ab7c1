package profile.viewmodel

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import profile.Member

class UpdateProfileVMFactory(
    private val member: Member?,
    private val isEditMode: Boolean,
    private val fragmentManager: FragmentManager
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Returns an UpdateProfileVM whatever class is requested, so callers must ask for that
        // type.
        return UpdateProfileVM(member, isEditMode, fragmentManager) as T
    }
}
