/*
 * Removes the event's channel from favorites by sending the user hash and thumbnail through
 * repository.fetchLastTouch. On a reply it copies the favorite value onto the user, drops the id
 * from the saved list and clears favoriteState before calling success. On an error it only logs
 * and calls failure.
 */
package app.channeloptions

import android.util.Log
import api.ContentApi
import app.userdata.LastTouch

class DeleteFavoriteChannelCoroutine(
    private val viewModel: ChannelOptionsViewModel,
    private val success: () -> Unit,
    private val failure: () -> Unit
) {

    suspend operator fun invoke() = with(viewModel) {
        val token = settings.currentUser!!.userHash
        repository.fetchLastTouch(
            token,
            channelInfo.thumbnail,
            object : ContentApi.ContentCallback {
                override fun onDetail(aLastTouch: LastTouch) {
                    settings.currentUser!!.lastTouch?.favorite = aLastTouch.favorite
                    settings.favoriteIds?.remove(channelInfo.thumbnail)

                    favoriteState.value = false

                    success()
                }

                override fun onError(aError: String) {
                    Log.e("ChannelOptionsViewModel", "deleteFavorite $aError")
                    failure()
                }
            })
    }
}
