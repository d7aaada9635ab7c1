/*
 * Stores the returned purchase-button info as the view model's drmSession and then runs the
 * optional completion action.
 */
package app.vodplayer

import android.util.Log
import app.catalog.PurchaseButtonInfo
import vcard.content.repository.ContentRepository

class PurchaseButtonInfoCallback(private val viewModel: VodPlayerViewModel, private val onComplete: (() -> Unit)? = null) : ContentRepository.ContentItemCallback {
    override fun onResult(result: PurchaseButtonInfo?) {

        // A null result does nothing, so onComplete does not run in that case.
        result?.apply {
            viewModel.drmSession = this

            onComplete?.invoke()
        }

    }

    override fun onError(error: String) {

        Log.d(viewModel.tag, "onPurchaseButtonInfoResponse Error: $error")

        // Completion still runs after an error, so the caller goes on with whatever drmSession it
        // already had.
        onComplete?.invoke()

    }
}
