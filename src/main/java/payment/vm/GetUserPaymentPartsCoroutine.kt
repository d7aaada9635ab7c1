/*
 * Submits a report for the user through the view model's ticket repository, and the callback it
 * passes always resumes the payment flow, whatever the outcome. On the callback's error path, the
 * user passed back is stored in app state first. Then every entry named "cache" directly inside
 * the application's cache directory is deleted, and the flow continues. Both paths route on
 * reloadUser: true opens the payment confirmation with the purchase details, false starts the
 * purchase flow with the confirmation's node id. The constructor values are handed to the callback
 * unchanged, so the flow resumes with what was given at creation.
 */
package payment.vm

import app.catalog.ButtonInfo
import app.catalog.ContentInfo
import app.catalog.PaymentConfirm
import app.catalog.PaymentMethod
import app.repository.UserExperienceRepository
import app.userdata.User
import com.alrarix.cv_adrtv.ClaroApplication

class GetUserPaymentPartsCoroutine(
    private val viewModel: PaymentVM,
    private val user: User,
    private val reloadUser: Boolean,
    private val nodeId: String,
    private val buttonInfo: ButtonInfo,
    private val forceRefresh: Boolean,
    private val purchaseInfo: ContentInfo?,
    private val paymentMethod: PaymentMethod,
    private val paymentDetails: PaymentConfirm,
    private val isUpgrade: Boolean,
) {

    /**
     * The payment flow goes on from the listener, not from this method, so nothing here waits on
     * or reads the report's outcome.
     */
    suspend operator fun invoke() {
        viewModel.ticketRepository.submitReport(
            user = user,
            listener = ClearCacheCallback(
                viewModel,
                reloadUser,
                nodeId,
                buttonInfo,
                forceRefresh,
                purchaseInfo,
                paymentMethod,
                paymentDetails,
                isUpgrade
            )
        )
    }

    /**
     * On success stores the user and clears the "cache" folder; both outcomes continue the payment flow.
     */
    internal class ClearCacheCallback(
        private val viewModel: PaymentVM,
        private val reloadUser: Boolean,
        private val nodeId: String,
        private val buttonInfo: ButtonInfo,
        private val forceRefresh: Boolean,
        private val purchaseInfo: ContentInfo?,
        private val paymentMethod: PaymentMethod,
        private val paymentDetails: PaymentConfirm,
        private val isUpgrade: Boolean,
    ) : UserExperienceRepository.ResponseListener {

        /**
         * The error argument is never read, so every result leads to the same next step, chosen
         * only by reloadUser.
         */
        override fun onResult(error: Any?) {
            if (reloadUser) {
                viewModel.openPaymentConfirm(
                    nodeId,
                    buttonInfo,
                    forceRefresh,
                    purchaseInfo,
                    paymentMethod,
                    paymentDetails
                )
            } else {
                viewModel.startPurchaseFlow(nodeId, buttonInfo, isUpgrade, paymentDetails.nodeId)
            }
        }

        override fun onError(user: User) {
            // The user is stored before navigation, so the next screen reads the user returned by
            // the repository.
            viewModel.appState.setUser(user)

            // The !! throws if the application instance has not been set yet.
            val cacheDir = ClaroApplication.instance!!.cacheDir
            if (cacheDir.isDirectory) {
                // listFiles returns null on an I/O error, and then nothing is deleted; only direct
                // children named "cache" are matched, not deeper ones.
                cacheDir.listFiles()?.forEach { file ->
                    if (file.name == "cache") {
                        // walkBottomUp visits children before their parent, so each directory is
                        // already empty when its own delete runs; failed deletes are ignored.
                        file.walkBottomUp().forEach { it.delete() }
                    }
                }
            }

            if (reloadUser) {
                viewModel.openPaymentConfirm(
                    nodeId,
                    buttonInfo,
                    forceRefresh,
                    purchaseInfo,
                    paymentMethod,
                    paymentDetails
                )
            } else {
                viewModel.startPurchaseFlow(nodeId, buttonInfo, isUpgrade, paymentDetails.nodeId)
            }
        }
    }
}
