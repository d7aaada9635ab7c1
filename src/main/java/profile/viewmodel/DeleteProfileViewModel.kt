/*
 * Runs a delete-profile confirmation. The init block fills the translated labels and profile
 * fields, and requestDeleteProfile sends the delete request. The headers carry the session HKS and
 * region plus the member's gamification id, and the user token goes as a query parameter. On
 * success, the response's last-touched profile is copied into the session and the returned profile
 * data is saved locally before onDeleted runs. On error, a translated message is posted.
 */
package profile.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.ApaConfiguration
import app.config2.SessionRepository
import app.profile.ProfileProvider
import app.profile2.ProfileRepository
import app.profile2.ProfileRepositoryImp
import app.userdata.User
import kotlinx.coroutines.launch
import profile.Member
import profile.Profile

class DeleteProfileViewModel(
    private val profile: Member?,

) : ViewModel() {

    private var session: User? = SessionRepository.instance.currentUser
    internal val config: ApaConfiguration = SessionRepository.instance.sdk
    private val repository: ProfileRepository = ProfileRepositoryImp(config.context)
    private val profileRepository: ProfileProvider = ProfileProvider.getInstance(config.context)

    /**
     * The default does nothing; the caller assigns it before calling requestDeleteProfile.
     */
    var onDeleted: () -> Unit ={}

    val deleting = MutableLiveData<Boolean>()
    val deleted = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()
    val title = MutableLiveData<String>()
    val profileName = MutableLiveData<String>()
    val profileRegion = MutableLiveData<String>()
    val description = MutableLiveData<String>()
    val confirmButton = MutableLiveData<String>()
    val cancelButton = MutableLiveData<String>()

    init {
        title.value = config.translate("deleteProfile_access_title_label")
        profileName.value = profile?.userImage ?: ""
        profileRegion.value = profile?.username ?: ""
        description.value = config.translate("deleteProfile_access_description_label")
        confirmButton.value = config.translate("deleteProfile_access_option_button_delete")
        cancelButton.value = config.translate("deleteProfile_access_option_button_cancel")

    }

    fun requestDeleteProfile() {

        // Set before the coroutine starts, so the UI reacts at once.
        deleting.value = true
        viewModelScope.launch() {
            val header = mutableMapOf(
                "HKS" to (session?.sessionStringValue ?: ""),
                "region" to (session?.region ?: ""),
                "gamification_id" to (profile?.gamificationId ?: "")
            )

            // The !! throws inside the coroutine when there is no session or token.
            val queryParams = mapOf(
                "user_token" to session?.userToken!!
            )
            repository.deleteProfile(header, queryParams,object : ProfileRepository.ProfileDataCallback {
                override fun onSuccess(deletedProfile: Profile) {
                    // The session's last-touched profile is replaced only when the response
                    // carries one.
                    deletedProfile.lastTouch?.profile?.let { session!!.lastTouch?.profile = it }
                    // A new coroutine runs the save; deleting is cleared and onDeleted runs only
                    // after saveProfileData returns.
                    viewModelScope.launch() {
                        profileRepository.saveProfileData(deletedProfile.data)
                        deleting.value = false
                        onDeleted()
                        onDeleted()
                    }
                }

                override fun onError(error: String) {
                    deleting.value = false
                    // The error string is translated before it is shown.
                    errorMessage.value = config.translate(error)
                    deleted.value = true
                }
            })
        }
    }
}
