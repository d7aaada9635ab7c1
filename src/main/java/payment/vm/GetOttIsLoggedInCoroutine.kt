/*
 * Resumes a purchase after an OTT login check: run passes every purchase argument through a
 * GetOttIsLoggedInCallback to requestOTTIsLoggedIn. onResult goes straight on, to
 * openPaymentConfirm when isLoggedIn is true and otherwise to startPurchaseFlow with the confirm's
 * node id. onError starts GetUserPaymentPartsCoroutine in the view model scope with the returned
 * user.
 */
package payment.vm

import androidx.lifecycle.viewModelScope
import app.catalog.ButtonInfo
import app.catalog.ContentInfo
import app.catalog.PaymentConfirm
import app.catalog.PaymentMethod
import app.repository.UserExperienceRepository
import kotlinx.coroutines.launch
import app.userdata.User

class GetOttIsLoggedInCoroutine(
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
        // Both outcomes keep the purchase going; only the user-carrying onError passes the returned user on to
        // GetUserPaymentPartsCoroutine.
        viewModel.ticketRepository.requestOTTIsLoggedIn(
            GetOttIsLoggedInCallback(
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

class GetOttIsLoggedInCallback(
    private val viewModel: PaymentVM,
    private val isLoggedIn: Boolean,
    private val groupId: String,
    private val paymentInfo: ButtonInfo,
    private val useCache: Boolean,
    private val contentInfo: ContentInfo,
    private val paymentMethod: PaymentMethod,
    private val paymentConfirm: PaymentConfirm,
    private val enabled: Boolean,
) : UserExperienceRepository.ItemListener {
    /**
     * The error argument is not read; the route depends only on the isLoggedIn flag fixed at
     * construction.
     */
    override fun onResult(error: Any?) {
        if (isLoggedIn) {
            viewModel.openPaymentConfirm(groupId, paymentInfo, useCache, contentInfo, paymentMethod, paymentConfirm)
        } else {
            viewModel.startPurchaseFlow(groupId, paymentInfo, enabled, paymentConfirm.nodeId)
        }
    }

    override fun onError(user: User) {
        // The suspend invoke needs a coroutine, so it is launched in viewModelScope, which cancels
        // it when the view model is cleared.
        viewModel.viewModelScope.launch {
            GetUserPaymentPartsCoroutine(
                viewModel,
                user,
                isLoggedIn,
                groupId,
                paymentInfo,
                useCache,
                contentInfo,
                paymentMethod,
                paymentConfirm,
                enabled
            )()
        }
    }
}
