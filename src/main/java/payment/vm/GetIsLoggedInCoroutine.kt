/*
 * Continues a purchase after a session release: run passes every purchase argument through a
 * GetIsLoggedInCallback to contentRepository.releaseSession. Both callback outcomes end the same
 * way, with openPaymentConfirm when isLoggedIn is true and otherwise startPurchaseFlow with the
 * payment confirm's node id. Only success first stores the returned user and deletes the folder
 * named cache directly under the app cache directory.
 */
package payment.vm

import android.app.Application
import app.catalog.ButtonInfo
import app.catalog.ContentInfo
import app.catalog.PaymentConfirm
import app.catalog.PaymentMethod
import app.session.SessionService
import com.alrarix.cv_adrtv.ClaroApplication
import app.userdata.User

class GetIsLoggedInCoroutine(
    private val viewModel: PaymentVM,
    private val isLoggedIn: Boolean,
    private val groupId: String,
    private val paymentInfo: ButtonInfo,
    private val useCache: Boolean,
    private val contentInfo: ContentInfo,
    private val paymentMethod: PaymentMethod,
    private val paymentConfirm: PaymentConfirm,
    private val enabled: Boolean,
) {
    suspend fun run() {
        viewModel.contentRepository.releaseSession(
            GetIsLoggedInCallback(
                viewModel,
                isLoggedIn,
                groupId,
                paymentInfo,
                useCache,
                contentInfo,
                paymentMethod,
                paymentConfirm,
                enabled
            )
        )
    }
}

class GetIsLoggedInCallback(
    private val viewModel: PaymentVM,
    private val isLoggedIn: Boolean,
    private val groupId: String,
    private val paymentInfo: ButtonInfo,
    private val useCache: Boolean,
    private val contentInfo: ContentInfo,
    private val paymentMethod: PaymentMethod,
    private val paymentConfirm: PaymentConfirm,
    private val enabled: Boolean,
) : SessionService.StateCallback {
    override fun onError(error: String) {
        if (isLoggedIn) {
            viewModel.openPaymentConfirm(groupId, paymentInfo, useCache, contentInfo, paymentMethod, paymentConfirm)
        } else {
            viewModel.startPurchaseFlow(groupId, paymentInfo, enabled, paymentConfirm.nodeId)
        }
    }

    override fun onSuccess(user: User) {
        // Stored before the purchase continues so the next screen reads the refreshed user.
        viewModel.appState.setUser(user)
        // Remove the "cache" folder inside the app cache directory
        val app: Application = ClaroApplication.instance!!
        val cacheDir = app.cacheDir
        if (cacheDir.isDirectory) {
            val files = cacheDir.listFiles()
            // listFiles returns null on an I/O error; then nothing is deleted, but the flow still
            // continues.
            if (files != null) {
                for (file in files) {
                    // Only a direct child named exactly cache is removed, together with all its
                    // contents; other entries in the cache directory stay.
                    if (file.name == "cache") {
                        file.deleteRecursively()
                    }
                }
            }
        }
        // isLoggedIn comes from the constructor, not from the user just received, so this branch
        // picks the same route as onError.
        if (isLoggedIn) {
            viewModel.openPaymentConfirm(groupId, paymentInfo, useCache, contentInfo, paymentMethod, paymentConfirm)
        } else {
            viewModel.startPurchaseFlow(groupId, paymentInfo, enabled, paymentConfirm.nodeId)
        }
    }
}
