/*
 * Removes the current content from the user's seen history through the interactor. On a result it
 * calls onComplete and copies the returned seen value into the session.
 */
package app.ui.option

import app.userdata.LastTouch
import timber.log.Timber
import vcard.content.repository.UserRepository

class DeleteSeenContinuation(private val viewModel: DeleteContentDialogVM) {

    class DeleteSeenCallback(private val viewModel: DeleteContentDialogVM): UserRepository.DeleteSeenCallback {
        override fun onResult(lastTouch: LastTouch) {
            viewModel.onComplete()
            viewModel.session!!.lastTouch!!.seen = lastTouch.seen
        }

        /**
         * Errors are only logged; neither onSuccess nor onComplete is invoked.
         */
        override fun onError(error: String) {
            Timber.tag("vm").e("Seen onError: $error")
        }

    }

    /**
     * Requires session and contentId to be non-null.
     */
    suspend fun requestDeleteSeen() {
        viewModel.interactor.deleteSeen(
            viewModel.session!!.userHash,
            viewModel.contentId!!,
            DeleteSeenCallback(viewModel)
        )
    }
}
