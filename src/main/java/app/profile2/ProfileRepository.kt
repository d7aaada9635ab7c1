/*
 * Defines a profile repository contract whose suspend operations take string maps of parameters
 * and headers and return nothing. Each reports its outcome through a callback that has one success
 * method for the parsed model and one error method for a reason string.
 */
package app.profile2

import profile.AvatarCollection
import profile.Member
import profile.Profile

interface ProfileRepository {

    interface UpdateProfileCallback {

        fun onSuccess(member: Member)

        fun onError(reason: String)
    }

    interface AvatarsCallback {

        fun onSuccess(avatars: AvatarCollection)

        fun onError(reason: String)
    }

    interface ProfileDataCallback {

        fun onSuccess(profile: Profile)

        fun onError(reason: String)
    }

    interface CreateProfileCallback {

        fun onSuccess(profile: Profile)

        fun onError(reason: String)
    }

    suspend fun updateProfile(
            params: Map<String, String>,
            header: Map<String, String>,
            callback: UpdateProfileCallback
    )

    suspend fun getAvatarCollection(
            header: Map<String, String>,
            callback: AvatarsCallback
    )

    suspend fun getProfileData(
            header: Map<String, String>,
            callback: ProfileDataCallback
    )

    /**
     * Deletion reuses ProfileDataCallback, so a successful delete hands back a Profile just like a
     * profile fetch.
     */
    suspend fun deleteProfile(
            dataQueries: Map<String, String>,
            header: Map<String, String>,
            callback: ProfileDataCallback
    )

    suspend fun createProfile(
            params: Map<String, String>,
            header: Map<String, String>,
            callback: CreateProfileCallback
    )
}
