/*
 * Handles the reply to the add branch of addDeleteFavorite: it copies the returned favorite value
 * onto the current user and records the content id in appConfig.
 */
package app.vodplayer

import android.util.Log
import app.userdata.LastTouch
import vcard.content.repository.UserRepository

class DeleteFavoriteCallback(val viewModel: VodPlayerViewModel, val contentId: String) : UserRepository.AddFavoriteCallback {
    override fun onResult(result: LastTouch) {
        viewModel.appConfig.currentUser!!.lastTouch?.favorite = result.favorite
        viewModel.appConfig.addContentId(contentId)
    }

    override fun onError(error: String) {
        // Failures are only logged; the view model's toggled flag is left unchanged.
        Log.e(viewModel.tag, "Error_delete_favorite: $error")
    }
}
