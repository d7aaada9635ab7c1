/*
 * Reads the current user's profiles, refreshes the cached profile data and publishes the list to
 * profilesLiveData. An add-profile entry is added when there is room. Request parameters come from
 * currentUser, each set to an empty string when absent. A request error, or a reply without
 * members, goes to handleProfilesError.
 */
package profile.viewmodel

import androidx.lifecycle.viewModelScope
import app.profile2.ProfileRepository
import com.alrarix.clarovideo_atv.R
import kotlinx.coroutines.launch
import profile.Profile

internal suspend fun ProfileViewModel.requestProfileRead() {
    val params = mutableMapOf<String, String>()
    params["HKS"] = currentUser?.sessionStringValue ?: ""
    params["region"] = currentUser?.region ?: ""
    params["gamification_id"] = currentUser?.gamificationId ?: ""
    params["user_token"] = currentUser?.userToken ?: ""
    params["lasttouch"] = currentUser?.lastTouch?.profile ?: ""
    params["user_id"] = currentUser?.userId ?: ""
    profileRepository.getProfileData(
        params,
        object : ProfileRepository.ProfileDataCallback {
            override fun onError(msg: String) {
                handleProfilesError(apaConfiguration.translate(msg))
            }

            override fun onSuccess(response: Profile) {
                val profilesData = response.data
                val lastTouch = response.lastTouch
                if (lastTouch!= null) {
                    val profile = lastTouch.profile
                    if (profile!= null) {
                        // Keeps the user's lastTouch profile value in step with the server, so the
                        // next request sends the new value.
                        currentUser!!.lastTouch?.profile = profile!!
                    }
                }
                val profiles = profilesData?.members

                if (profilesData!= null && profiles!= null && profiles.isNotEmpty()) {
                    val hash = currentUser?.parentId ?: ""
                    // The cache is cleared only when the user's parentId differs from
                    // pendingUserHash. A missing parentId compares as an empty string.
                    if (hash != pendingUserHash) {
                        viewModelScope.launch {
                            profileProvider.clearProfileData()
                        }
                    }

                    viewModelScope.launch {
                        profileProvider.saveProfileData(profilesData!!)
                    }

                    // The list is replaced, not appended to, so repeated reads don't duplicate
                    // entries.
                    profileItems.clear()
                    profileItems.addAll(profiles)

                    val limit = profilesData?.totalMembers ?: 0
                    val maxProfiles = profilesData?.maxMembers ?: 0

                    // Example: totalMembers 3 and maxMembers 5 appends the add item, but 5 and 5
                    // do not. Missing counts default to 0, so no item is added.
                    if (limit < maxProfiles) {
                        profileItems.add(createAddProfileItem())
                    }

                    profilesLiveData.value = profileItems
                    loadingLiveData.value = false
                } else {
                    handleProfilesError(apaConfiguration.context.getString(R.string.message_generic_error))
                }
            }
        })
}
