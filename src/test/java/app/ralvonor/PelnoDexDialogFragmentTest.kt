package app.ralvonor

import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runEmptyComposeUiTest
import androidx.test.core.app.ActivityScenario
import app.config2.SessionRepository
import app.parental.PinType
import app.parental.ResponsePelnoDex
import app.pelnodex.PinRepository
import app.pelnodex.PinRepositoryImpl
import com.alrarix.cv_adrtv.payment.ui.PaymentActivity
import com.alrarix.cv_adrtv.vcard.ui.ContentActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pelnodex.remote.PinDataSource
import preload.login
import preload.prepareStart
import stubs.BackendStub

/**
 * J30: the purchase PIN. The account puts its purchases under the PIN (PinType.PURCHASE, set
 * through the app's PinRepositoryImpl); the detail card of a title it may not play (ContentActivity,
 * as the home's ribbon opens it with `extra_group_id`) then offers the subscription, whose offer
 * screen (PaymentActivity INCLUDES, with the intent the card starts) asks for the PIN before
 * checkout. The stand-in checks the PIN. The PIN is typed into the dialog's hidden one-dot text
 * field (PinTextField draws the cells itself); the screen is a TV's (1920x1080), the size the
 * dialog's scaled layout is made for.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class PelnoDexDialogFragmentTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var stub: BackendStub
    private val session get() = SessionRepository.getInstance()

    @Before
    fun setUp() {
        stub = BackendStub.start()
        System.setProperty("api.base_url", stub.baseUrl())
        session.context = context
        prepareStart(context)
        val user = login(context)
        runBlocking {
            PinRepositoryImpl(PinDataSource(context)).setPelnoDexData(user.userId, PinType.PURCHASE, "", true,
                object : PinRepository.SetPelnoDexCallback {
                    override fun onSuccess(response: ResponsePelnoDex) {}
                    override fun onFailure(error: String) = throw AssertionError(error)
                })
        }
    }

    @After
    fun tearDown() {
        stub.stop()
        System.clearProperty("api.base_url")
        session.setUser(null)
    }

    @Test
    fun aPurchaseUnderThePinRefusesAWrongPinSendsItOnRequestAndGoesOnWithTheRightOne() = runEmptyComposeUiTest {
        val sdk = session.sdk
        val card = ActivityScenario.launch<ContentActivity>(
            Intent(context, ContentActivity::class.java).putExtra("extra_group_id", "1002"))
        val subscribe = sdk.translate("vod_access_title_button_subscriptionDescription")
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(subscribe).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText(subscribe).performClick()
        var next: Intent? = null
        waitUntil(timeoutMillis = 15_000) {
            card.onActivity { next = next ?: shadowOf(it).nextStartedActivity }
            next != null
        }
        assertEquals(PaymentActivity::class.java.name, next!!.component!!.className)
        ActivityScenario.launch<PaymentActivity>(next!!)

        // The offer's card asks for the PIN.
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithContentDescription("14001").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithContentDescription("14001").performClick()
        val nextStep = sdk.translate("setupPin_modal_option_button_next")
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(nextStep).fetchSemanticsNodes().isNotEmpty() }

        // A wrong PIN is refused with the app's message.
        onNode(hasSetTextAction()).performTextReplacement("4321")
        onNodeWithText(nextStep).performClick()
        val wrong = sdk.translate("lockChannel_tooltip_valid_label_validation")
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(wrong).fetchSemanticsNodes().isNotEmpty() }

        // "Send me my PIN": the stand-in sends it, and the app says so.
        onNodeWithText(sdk.translate("lockChannel_access_option_button_recoveryPIN")).performClick()
        val sent = sdk.translate("sendLink_modal_title_label")
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(sent).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText(sdk.translate("sendLink_modal_option_button_close")).performClick()
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(sent).fetchSemanticsNodes().isEmpty() }

        // The account's PIN opens checkout.
        onNode(hasSetTextAction()).performTextReplacement("1234")
        onNodeWithText(nextStep).performClick()
        val confirm = sdk.translate("checkout_access_option_button_subscription")
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(confirm).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(0, onAllNodesWithText(nextStep).fetchSemanticsNodes().size)
    }
}
