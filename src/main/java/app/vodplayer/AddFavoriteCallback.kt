/*
 * Handles the reply to the removal branch of addDeleteFavorite: it copies the returned favorite
 * value onto the current user and drops the content id from appConfig.
 */
package app.vodplayer

import android.util.Log
import app.userdata.LastTouch
import vcard.content.repository.UserRepository

class AddFavoriteCallback(val viewModel: VodPlayerViewModel, val contentId: String) : UserRepository.AddFavoriteCallback {
    override fun onResult(result: LastTouch) {
        // Requires currentUser to be non-null; a null lastTouch skips the assignment.
        viewModel.appConfig.currentUser!!.lastTouch?.favorite = result.favorite
        viewModel.appConfig.removeContentId(contentId)
    }

    override fun onError(error: String) {
        Log.e(viewModel.tag, "Error_add_favorite: $error")
    }
}
