package com.alrarix.cv_adrtv.payment.ui

import android.content.Intent
import android.view.View
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runEmptyComposeUiTest
import app.catalog.ButtonInfo
import app.config2.SessionRepository
import app.weltator.TickerViewModel
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import com.alrarix.cv_adrtv.navigation.ui.buttonShowing
import com.alrarix.cv_adrtv.navigation.ui.nodeShowing
import com.alrarix.cv_adrtv.navigation.ui.openHome
import com.alrarix.cv_adrtv.navigation.ui.pressOkOn
import com.alrarix.cv_adrtv.onboarding.ui.OnboardingActivity
import com.alrarix.cv_adrtv.vcard.ui.ContentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import preload.click
import preload.idleUntil
import preload.launchApp
import preload.login
import preload.prepareStart
import stubs.BackendStub

/**
 * J27 and J28 from the start, on a TV-sized screen: a signed-in user's home (see openHome) offers
 * the plans in its welcome ticker (J11), and PaymentActivity, started with the intent the ticker
 * builds, shows the stand-in's offers, takes a chosen plan through checkout and shows the refused
 * payment. A signed-out user browses from the onboarding into the home, where a locked title's
 * detail card offers the subscription; choosing a plan there sends the user to log in.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class PaymentActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var stub: BackendStub
    private val session get() = SessionRepository.getInstance()

    @Before
    fun setUp() {
        stub = BackendStub.start()
        System.setProperty("api.base_url", stub.baseUrl())
    }

    @After
    fun tearDown() {
        stub.stop()
        System.clearProperty("api.base_url")
        session.setUser(null)
        session.cachedUser = null
    }

    @Test
    fun theTickerLeadsToThePlansAndAChosenPlanGoesThroughCheckoutToTheRefusedPayment() = runEmptyComposeUiTest {
        prepareStart(context)
        login(context)
        val home = openHome(context).get()
        buttonShowing(TickerViewModel.TickerVariant.SUBSCRIPTIONS.getNextLabel()).click()
        val plans = shadowOf(home).nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, plans.component!!.className)
        assertEquals(View.GONE, home.binding.welcomeSnackBar.visibility)

        val payment = Robolectric.buildActivity(PaymentActivity::class.java, plans).setup().get()
        // Each plan card is named by its offer id.
        nodeShowing("14002")
        buttonShowing("14001").click()

        // Checkout: the plan's workflow gives the payment method, and the user confirms with it.
        buttonShowing(session.sdk.translate("checkout_access_option_button_subscription")).click()

        // The stand-in refuses the payment: the app shows why, and hands nothing on.
        nodeShowing(session.sdk.translate("PAY_REFUSED"))
        assertNull(shadowOf(payment).nextStartedActivity)
    }

    @Test
    fun aSignedOutUsersChoiceOfPlanGoesToLogin() = runEmptyComposeUiTest {
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, launchApp()).setup().get()
        buttonShowing(session.sdk.translate("landing_menu_option_button_anonymous")).click()
        var next: Intent? = null
        idleUntil { next = shadowOf(onboarding).nextStartedActivity; next != null }
        assertEquals(NavigationActivity::class.java.name, next!!.component!!.className)

        val home = Robolectric.buildActivity(NavigationActivity::class.java, next).setup().get()
        home.pressOkOn("City of Echoes")
        val card = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        buttonShowing(session.sdk.translate("vod_access_title_button_subscriptionDescription")).click()
        next = null
        idleUntil { next = shadowOf(card).nextStartedActivity; next != null }
        assertEquals(PaymentActivity::class.java.name, next!!.component!!.className)

        val payment = Robolectric.buildActivity(PaymentActivity::class.java, next).setup().get()
        buttonShowing("14001").click()
        val login = shadowOf(payment).nextStartedActivity
        assertEquals(OnboardingActivity::class.java.name, login.component!!.className)
        assertEquals("14001", login.getParcelableExtra<ButtonInfo>("extra_button_info")!!.offerId)
    }
}
