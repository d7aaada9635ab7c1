/*
 * Removes the current content from the user's favorites through the view model's interactor. On a
 * result it updates the session's cached favorites and the repository's id lists.
 */
package app.ui.option

import app.userdata.LastTouch
import timber.log.Timber
import vcard.content.repository.UserRepository

class DeleteFavoriteContinuation(private val viewModel: DeleteContentDialogVM) {

    /**
     * onComplete runs first, before the session's favorite value is replaced and the content id is
     * removed from both repository collections; errors are only logged.
     */
    class FavoriteDeleteCallback(private val viewModel: DeleteContentDialogVM) : UserRepository.AddFavoriteCallback {
        override fun onResult(lastTouch: LastTouch) {
            viewModel.onComplete()
            viewModel.session!!.lastTouch!!.favorite = lastTouch.favorite
            viewModel.repository.removeContentId(viewModel.contentId!!)
            viewModel.repository.favoriteIds?.remove(viewModel.contentId!!)
        }

        override fun onError(error: String) {
            Timber.tag("vm").e("Favoritedel onError: $error")
        }

    }

    /**
     * Requires session, its lastTouch and contentId to be non-null; the current favorite value is
     * sent along with the id.
     */
    suspend fun requestDeleteFavorite() {
        viewModel.interactor.deleteFavorite(
            viewModel.session!!.userHash,
            viewModel.session.lastTouch!!.favorite,
            viewModel.contentId!!,
            FavoriteDeleteCallback(viewModel)
        )
    }

}
