/*
 * Loads the avatars that can be chosen for a profile and exposes them, together with loading,
 * error and label state, as LiveData. The init block sets the translated title and the profile
 * fields. It then launches a coroutine that requests the avatar collection, using the HKS and
 * region of the current session. The result comes back through a repository callback.
 */
package profile.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.ApaConfiguration
import app.config2.SessionRepository
import app.profile2.ProfileRepository
import app.profile2.ProfileRepositoryImp
import app.userdata.User
import kotlinx.coroutines.launch
import profile.Avatar
import profile.AvatarCollection
import profile.Member

class AvatarsViewModel(
    private val profile: Member?,
    flag: Boolean,
) : ViewModel() {

    private var session: User? = SessionRepository.instance.currentUser
    internal val config: ApaConfiguration = SessionRepository.instance.sdk
    private val repository: ProfileRepository = ProfileRepositoryImp(config.context)

    val avatars = MutableLiveData<List<Avatar>>()
    val loading = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()
    val title = MutableLiveData<String>()
    val profileName = MutableLiveData<String>()
    val profileRegion = MutableLiveData<String>()

    init {
        // Loading starts as true, so the UI shows progress before the request is made.
        loading.value = true
        title.value = config.translate("avatarSelector_access_title_label")
        profileName.value = profile?.userImage ?: ""
        profileRegion.value = profile?.username ?: ""

        viewModelScope.launch {
            // Without a session, HKS and region are sent as empty strings.
            val params = mutableMapOf(
                "HKS" to (session?.sessionStringValue ?: ""),
                "region" to (session?.region ?: "")

            )

            repository.getAvatarCollection(params, object : ProfileRepository.AvatarsCallback {
                override fun onSuccess(avatarCollection: AvatarCollection) {
                    val avatarList = avatarCollection.avatars
                    // A null or empty list leaves avatars unset, so observers receive nothing new,
                    // but loading is still cleared.
                    if (!avatarList.isNullOrEmpty()) {
                        avatars.value = avatarList
                    }
                    loading.value = false
                }

                override fun onError(error: String) {
                    loading.value = false
                    errorMessage.value = error
                }
            })
        }
    }

}
