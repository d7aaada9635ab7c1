package app.channeloptions

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import api.ContentApi
import app.userdata.LastTouch

/**
 * Asks the backend to add the current channel to the favorites.
 */
internal class AddFavoriteChannelCoroutine(
    private val viewModel: ChannelOptionsViewModel,
    private val onSuccess: () -> Unit,
    private val onError: () -> Unit
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        AddFavoriteCallback(
            viewModel = viewModel,
            onSuccess = onSuccess,
            onError = onError
        ).let {
            // Throws if no user is stored, since the user hash is read with !!. The channel is the
            // event's group id (thumbnail), as deleteFavorite and the favourite state use it.
            viewModel.repository.fetchPuborPlayer(
                viewModel.settings.currentUser!!.userHash,
                viewModel.channelInfo.thumbnail,
                it
            )
        }
    }

    /**
     * Updates the local favorite state once the backend answers.
     */
    private class AddFavoriteCallback(
        private val viewModel: ChannelOptionsViewModel,
        private val onSuccess: () -> Unit,
        private val onError: () -> Unit
    ) : ContentApi.ContentCallback {
        override fun onError(error: String) {
            Log.e(TAG, "addFavorite $error")
            when (error) {
                "error_already_fan" -> {
                    onSuccess()
                }
                else -> onError()
            }
        }

        override fun onDetail(detail: LastTouch) {
            // Throws on a null detail; the id set is skipped when favoriteIds is null.
            viewModel.settings.currentUser!!.lastTouch?.favorite = detail!!.favorite
            viewModel.settings.favoriteIds?.add(viewModel.channelInfo.thumbnail)
            viewModel.favoriteState.value = true
            onSuccess()
        }
    }

    companion object {
        private const val TAG = "ChannelOptionsViewModel"
    }
}
