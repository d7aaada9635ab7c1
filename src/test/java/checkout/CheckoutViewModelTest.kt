package checkout

import android.os.Looper
import androidx.fragment.app.Fragment
import app.catalog.ButtonInfo
import app.catalog.ContentInfo
import app.catalog.PaymentConfirm
import app.catalog.PaymentMethod
import app.catalog.PurchaseButtonInfo
import app.config2.SessionRepository
import app.payment.promogate.PromoGateVM
import app.payment.promogate.requestPaymentConfirm
import app.preload.remote.PreloadDataSource
import app.session.SessionService
import app.session.UserRepositoryImp
import app.ui.dialog.ErrorDialogListener
import app.ui.dialog.ErrorDialogShower
import app.userdata.User
import app.userremote.UserDataSource
import kotlinx.coroutines.runBlocking
import listener.PaymentRepositoryImp
import listener.PurchaseButtonInfoListener
import model.StartHeaderInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import payment.PaymentDataSource
import payment.vm.PaymentView
import preload.callback.PreloadRepositoryImp
import preload.callback.StartHeaderCallback
import org.junit.Rule
import preload.StandIn

/**
 * A plan chosen by a signed-in user goes through checkout (its workflow gives the payment
 * method) and through the promo gate with a promo code to the confirmation. The stand-in refuses
 * both; the app shows the refusal's message, never hands a payment on, and the plan stays unbought.
 */
@RunWith(RobolectricTestRunner::class)
class CheckoutViewModelTest {
    @get:Rule
    val standIn = StandIn()
    private val context = RuntimeEnvironment.getApplication()

    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }

    private fun signIn(session: SessionRepository) = runBlocking {
        PreloadRepositoryImp(PreloadDataSource(context)).getStartHeaderInfo(object : StartHeaderCallback {
            override fun onSuccess(startHeader: StartHeaderInfo) {
                session.country = startHeader.region
                session.setHks(startHeader.session_stringvalue)
            }
            override fun onError(error: String) = throw AssertionError(error)
        })
        UserRepositoryImp(UserDataSource(context)).postLogin("user@example.com", "password",
            object : SessionService.LoadCallback {
                override fun onSuccess(response: User) = session.setUser(response)
                override fun onError(error: Any?) = throw AssertionError(error.toString())
            })
    }

    private fun plans(): List<ButtonInfo> = runBlocking {
        var info: PurchaseButtonInfo? = null
        PaymentRepositoryImp(PaymentDataSource(context)).getPurchaseButtonInfo(false, object : PurchaseButtonInfoListener {
            override fun onValue(value: Any?) = throw AssertionError(value.toString())
            override fun onSuccess(value: PurchaseButtonInfo) { info = value }
        })
        info!!.listButtons!!.buttons
    }

    private class Shown(val message: String?)

    /** The host screen: any hand-over of a confirmed payment is recorded. */
    private class Host : PaymentView {
        var confirmed: PaymentConfirm? = null
        override fun processPayment(isLoggedIn: Boolean, groupId: String?, purchaseButton: ButtonInfo, enabled: Boolean,
                                    itemInfo: ContentInfo?, currentPayment: PaymentMethod, purchaseConfirm: PaymentConfirm) {
            confirmed = purchaseConfirm
        }
        override fun showFragmentSheet(fragment: Fragment) {}
        override fun showLoading() {}
        override fun showConfirmation(success: Boolean, groupId: String?, ticketId: String?) {}
        override fun showPaymentError(errorCode: String?, button: ButtonInfo?) {}
        override fun showDialogFragment(fragment: Fragment) {}
        override fun setPaymentMethod(purchaseButton: ButtonInfo) {}
        override fun showPaymentResult(purchaseButton: ButtonInfo) {}
    }

    @Test
    fun aChosenPlanIsRefusedAndStaysUnbought() {
        val session = SessionRepository.getInstance()
        session.context = context
        signIn(session)
        val plan = plans().first { it.offerId == "14001" }

        // Checkout: the workflow of the chosen plan gives its payment method.
        val host = Host()
        val shown = mutableListOf<Shown>()
        val checkout = CheckoutViewModel(context).apply {
            checkoutInfo = plan
            paymentResultHandler = host
            dialogManager = object : ErrorDialogShower {
                override fun show(title: String?, message: String?, listener: ErrorDialogListener?,
                                  confirmText: String?, cancelText: String?, retryEnabled: Boolean?) {
                    shown += Shown(message)
                }
            }
        }
        // The screen observes the selection; a mediator only follows its sources while observed.
        checkout.selectedItem.observeForever {}
        checkout.getPaymentWorkflow(plan.linkWorkflowStart!!)
        await { checkout.selectedItem.value != null || shown.isNotEmpty() }
        assertTrue(shown.isEmpty())
        val method = checkout.selectedItem.value!!
        assertEquals("stubgate", method.gateway)
        assertEquals("Basic plan", checkout.paymentDetails.value!!.contentTitle)

        // Confirm with that method, as the screen's confirm button does.
        checkout.requestPaymentConfirm(session.currentUser!!.userToken!!, method.buyToken!!, method.buyLink!!, method)
        await { shown.isNotEmpty() }
        assertEquals(session.sdk.translate("PAY_REFUSED"), shown.single().message)
        assertEquals(false, checkout.loadingState.value)

        // The promo gate sends the promo code to the same confirmation, and is refused as well.
        val promo = PromoGateVM(context).apply {
            selectedProduct = plan
            paymentScreen = host
            pincodeData.value = "PROMO2026"
        }
        promo.requestPaymentConfirm(method.buyLink!!)
        await { promo.errorVisible.value == true }
        assertEquals(session.sdk.translate("PAY_REFUSED"), promo.errorMessage.value)

        // No payment was handed on, and the plan is still there to be bought.
        assertNull(host.confirmed)
        val after = plans().first { it.offerId == "14001" }
        assertEquals(0, after.wasPurchased)
        assertFalse(after.purchasable != true)
    }
}
