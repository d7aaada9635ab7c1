package profile.viewmodel

import app.profile2.ProfileRepository
import profile.AvatarCollection

/**
 * Gives a new profile its starting avatar: the first avatar of the first group of the avatar
 * collection. A failed request leaves the avatar empty.
 */
class LoadAvatarCoroutine(private val viewModel: UpdateProfileVM) {
    suspend fun execute() {
        val params = mutableMapOf(
            "HKS" to (viewModel.userSession?.sessionStringValue ?: ""),
            "region" to (viewModel.userSession?.region ?: "")
        )
        viewModel.profileRepository.getAvatarCollection(params, object : ProfileRepository.AvatarsCallback {
            override fun onSuccess(avatars: AvatarCollection) {
                val first = avatars.avatars?.firstOrNull()
                val image = first?.collection?.firstOrNull()?.userImage ?: first?.userImage
                if (!image.isNullOrEmpty()) {
                    viewModel.avatar.value = image
                    viewModel.updateChangeState()
                }
            }

            override fun onError(reason: String) {
            }
        })
    }
}
