/*
 * Collects the stored profile data and rebuilds profileItems from each emission, adding an
 * add-profile entry when allowed. It then publishes the list and ends loading. A null emission
 * publishes an empty list. The call suspends for as long as the flow keeps emitting.
 */
package profile.viewmodel

internal suspend fun ProfileViewModel.getProfileLocal() {

    profileProvider.getCurrentProfileData().collect { it ->
        if (it != null) {
            val profiles = it.members
            pendingUserHash= profiles?.get(0)?.partnerUserId?:""
            // Clearing first means each emission replaces the list instead of adding to it.
            profileItems.clear()
            val users = profiles?.filter { it.isNewUser }
            val totalMembers = it.totalMembers ?: 0
            val maxMembers = it.maxMembers ?: 0
            // For example, 3 members with a maximum of 4 gives true. Missing counts default to 0,
            // and 0 < 0 is false.
            val canAddMore = totalMembers < maxMembers
            if (profiles != null) {
                profileItems.addAll(profiles)
                // Offer the "add profile" entry only when no new profile is pending and the limit allows more
                if (users!!.isEmpty() && canAddMore) {
                    val addProfile= createAddProfileItem()
                    profileItems.add(addProfile)

                }
                profilesLiveData.value = profileItems
                loadingLiveData.value = false

            }

        } else {

            profilesLiveData.value = arrayListOf()

        }
    }
}
