package com.alrarix.cv_adrtv.payment.ui

import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runEmptyComposeUiTest
import androidx.test.core.app.ActivityScenario
import app.catalog.ButtonInfo
import app.config2.SessionRepository
import com.alrarix.cv_adrtv.onboarding.ui.OnboardingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preload.login
import preload.prepareStart
import stubs.BackendStub

/**
 * J27 and J28 in PaymentActivity, the first screen of the purchase chain, started with the
 * intent the app builds for it: PLAN_SELECTOR as the home's subscriptions ticker builds it
 * (NavigationActivity.onWelcomeSnackBarAction). The start's own data layer prepares the session first
 * (header info, metadata; the seeded account's login where the user is signed in).
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class PaymentActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var stub: BackendStub
    private val session get() = SessionRepository.getInstance()

    @Before
    fun setUp() {
        stub = BackendStub.start()
        System.setProperty("api.base_url", stub.baseUrl())
        session.context = context
        prepareStart(context)
    }

    @After
    fun tearDown() {
        stub.stop()
        System.clearProperty("api.base_url")
        session.setUser(null)
    }

    /** The intent of the subscriptions ticker (NavigationActivity.onWelcomeSnackBarAction). */
    private fun planSelector() = Intent(context, PaymentActivity::class.java)
        .putExtra("extra_type_fragment", "PLAN_SELECTOR")
        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

    private fun nextStarted(scenario: ActivityScenario<PaymentActivity>): Intent? {
        var next: Intent? = null
        scenario.onActivity { next = shadowOf(it).nextStartedActivity }
        return next
    }

    @Test
    fun thePlansAreTheStandInOffersAndASignedOutChoiceGoesToLogin() = runEmptyComposeUiTest {
        val scenario = ActivityScenario.launch<PaymentActivity>(planSelector())
        // Each plan card is named by its offer id.
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithContentDescription("14001").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithContentDescription("14002").assertExists()

        onNodeWithContentDescription("14001").performClick()
        var next: Intent? = null
        waitUntil(timeoutMillis = 15_000) { next = next ?: nextStarted(scenario); next != null }
        assertEquals(OnboardingActivity::class.java.name, next!!.component!!.className)
        assertEquals("14001", next!!.getParcelableExtra<ButtonInfo>("extra_button_info")!!.offerId)
    }

    @Test
    fun aChosenPlanGoesThroughCheckoutAndTheRefusedPaymentIsShown() = runEmptyComposeUiTest {
        login(context)
        val scenario = ActivityScenario.launch<PaymentActivity>(planSelector())
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithContentDescription("14001").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithContentDescription("14001").performClick()

        // Checkout: the plan's workflow gives the payment method, and the user confirms with it.
        val confirm = session.sdk.translate("checkout_access_option_button_subscription")
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(confirm).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText(confirm).performClick()

        // The stand-in refuses the payment: the app shows why, and hands nothing on.
        val refused = session.sdk.translate("PAY_REFUSED")
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(refused).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(null, nextStarted(scenario))
    }
}
