package app.ralvonor

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runEmptyComposeUiTest
import androidx.compose.ui.text.AnnotatedString
import app.config2.SessionRepository
import app.parental.PinType
import app.parental.ResponsePelnoDex
import app.pelnodex.PinRepository
import app.pelnodex.PinRepositoryImpl
import com.alrarix.cv_adrtv.navigation.ui.buttonShowing
import com.alrarix.cv_adrtv.navigation.ui.nodeShowing
import com.alrarix.cv_adrtv.navigation.ui.openHome
import com.alrarix.cv_adrtv.navigation.ui.pressOkOn
import com.alrarix.cv_adrtv.payment.ui.PaymentActivity
import com.alrarix.cv_adrtv.vcard.ui.ContentActivity
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pelnodex.remote.PinDataSource
import preload.click
import preload.composeNodes
import preload.idleUntil
import preload.login
import preload.prepareStart
import preload.texts
import org.junit.Rule
import preload.StandIn

/**
 * Clears the PIN dialog's text field (the dialog is the window on top) and types [pin], waiting each
 * time until the dialog has redrawn a cell per digit: its button reads the PIN it was drawn with.
 */
@OptIn(ExperimentalTestApi::class)
internal fun ComposeUiTest.typePin(pin: String) {
    for (text in listOf("", pin)) {
        composeNodes().last { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        idleUntil { mainClock.advanceTimeByFrame(); composeNodes().count { "*" in it.texts() } == text.length }
    }
}

/** Turns on the account's PIN control [type] on the stand-in, as the app's PinRepositoryImpl sets it. */
internal fun putUnderPin(context: Context, userId: String, type: PinType) = runBlocking {
    PinRepositoryImpl(PinDataSource(context)).setPelnoDexData(userId, type, "", true,
        object : PinRepository.SetPelnoDexCallback {
            override fun onSuccess(response: ResponsePelnoDex) {}
            override fun onFailure(error: String) = throw AssertionError(error)
        })
}

/**
 * The purchase PIN, from the home a signed-in user reaches (see openHome). The account puts
 * its purchases under the PIN (PinType.PURCHASE, set through the app's PinRepositoryImpl); OK on a
 * title it may not play opens its detail card, whose subscribe button opens the offer screen
 * (PaymentActivity INCLUDES, with the intent the card starts), which asks for the PIN before
 * checkout. The stand-in checks the PIN. The PIN is typed into the dialog's hidden one-dot text
 * field (PinTextField draws the cells itself).
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class PelnoDexDialogFragmentTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()
    private val session get() = SessionRepository.getInstance()

    @Before
    fun setUp() {
        prepareStart(context)
        val user = login(context)
        putUnderPin(context, user.userId, PinType.PURCHASE)
    }

    @Test
    fun aPurchaseUnderThePinRefusesAWrongPinSendsItOnRequestAndGoesOnWithTheRightOne() = runEmptyComposeUiTest {
        val sdk = session.sdk
        val home = openHome(context).get()
        home.pressOkOn("City of Echoes")
        val card = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        buttonShowing(sdk.translate("vod_access_title_button_subscriptionDescription")).click()
        var next: Intent? = null
        idleUntil { next = shadowOf(card).nextStartedActivity; next != null }
        assertEquals(PaymentActivity::class.java.name, next!!.component!!.className)
        Robolectric.buildActivity(PaymentActivity::class.java, next).setup()

        // The offer's card asks for the PIN.
        buttonShowing("14001").click()
        val nextStep = sdk.translate("setupPin_modal_option_button_next")

        // A value with a letter in it is refused whole: no cell fills.
        nodeShowing(nextStep)
        composeNodes().last { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString("12a4"))
        repeat(3) { mainClock.advanceTimeByFrame() }
        assertEquals(0, composeNodes().count { "*" in it.texts() })

        // A wrong PIN is refused with the app's message.
        typePin("4321")
        buttonShowing(nextStep).click()
        nodeShowing(sdk.translate("lockChannel_tooltip_valid_label_validation"))

        // "Send me my PIN": the stand-in sends it, and the app says so.
        buttonShowing(sdk.translate("lockChannel_access_option_button_recoveryPIN")).click()
        val sent = sdk.translate("sendLink_modal_title_label")
        nodeShowing(sent)
        buttonShowing(sdk.translate("sendLink_modal_option_button_close")).click()
        idleUntil { composeNodes().none { n -> n.texts().any { sent in it } } }

        // The account's PIN opens checkout.
        typePin("1234")
        buttonShowing(nextStep).click()
        nodeShowing(sdk.translate("checkout_access_option_button_subscription"))
        assertEquals(0, composeNodes().count { n -> n.texts().any { nextStep in it } })
    }
}
