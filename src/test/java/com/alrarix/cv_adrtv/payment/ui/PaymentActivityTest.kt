package com.alrarix.cv_adrtv.payment.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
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
import com.alrarix.cv_adrtv.navigation.ui.views
import com.alrarix.cv_adrtv.onboarding.ui.ShadowStackInstrumentation
import com.alrarix.cv_adrtv.profile.ui.ProfileActivity
import com.alrarix.cv_adrtv.onboarding.ui.OnboardingActivity
import com.alrarix.cv_adrtv.vcard.ui.ContentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import preload.click
import preload.composeNodes
import preload.texts
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import preload.idleUntil
import preload.launchApp
import preload.login
import preload.prepareStart
import org.junit.Rule
import preload.StandIn

/**
 * From the start, on a TV-sized screen: a signed-in user's home (see openHome) offers
 * the plans in its welcome ticker, and PaymentActivity, started with the intent the ticker
 * builds, shows the stand-in's offers, takes a chosen plan through checkout and shows the refused
 * payment. A signed-out user browses from the onboarding into the home, where a locked title's
 * detail card offers the subscription; choosing a plan there sends the user to log in, and once
 * logged in with a profile chosen, the app resumes the purchase.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class PaymentActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()
    private val session get() = SessionRepository.getInstance()

    @After
    fun tearDown() {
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
    @Config(shadows = [ShadowStackInstrumentation::class])
    fun aSignedOutUsersChoiceOfPlanGoesToLoginAndBackToThePurchase() = runEmptyComposeUiTest {
        val onboardingRun = Robolectric.buildActivity(OnboardingActivity::class.java, launchApp()).setup()
        buttonShowing(session.sdk.translate("landing_menu_option_button_anonymous")).click()
        var next: Intent? = null
        idleUntil { next = shadowOf(onboardingRun.get()).nextStartedActivity; next != null }
        assertEquals(NavigationActivity::class.java.name, next!!.component!!.className)
        // The landing finished itself; it is destroyed as the system would.
        onboardingRun.pause().stop().destroy()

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

        // Logged in and with a profile chosen, the app resumes the purchase: the plan's payment on
        // top of the home.
        val onboardingLogin = Robolectric.buildActivity(OnboardingActivity::class.java, login).setup().get()
        buttonShowing(session.sdk.translate("landing_menu_option_button_login")).click()
        typeInto(onboardingLogin, "user@example.com")
        tapLast(session.sdk.translate("login_access_option_button_next"))
        nodeShowing(session.sdk.translate("login_password_description_label"))
        typeInto(onboardingLogin, "password")
        tapLast(session.sdk.translate("login_access_option_button_next"))
        next = null
        idleUntil { next = shadowOf(onboardingLogin).nextStartedActivity; next != null }
        assertEquals(ProfileActivity::class.java.name, next!!.component!!.className)
        val profiles = Robolectric.buildActivity(ProfileActivity::class.java, next).setup().get()
        buttonShowing("Test").click()
        val stack = mutableListOf<Intent>()
        idleUntil {
            generateSequence { shadowOf(profiles).nextStartedActivity }.forEach { stack += it }
            stack.any { it.component?.className == PaymentActivity::class.java.name }
        }
        val purchase = stack.first { it.component?.className == PaymentActivity::class.java.name }
        assertEquals("14001", purchase.getParcelableExtra<ButtonInfo>("extra_purchasebutton")?.offerId)
    }

    /** Taps the last clickable node showing exactly [text]: the onboarding's steps stay composed under the one on top. */
    private fun tapLast(text: String) {
        var node: SemanticsNode? = null
        idleUntil { node = composeNodes().lastOrNull { SemanticsActions.OnClick in it.config && text in it.texts() }; node != null }
        node!!.click()
    }

    /** Types into the last shown text field of [activity]'s step on top (the login's fields are EditTexts). */
    private fun typeInto(activity: OnboardingActivity, text: String) {
        fun fields(): List<EditText> = views(activity.window.decorView).filterIsInstance<EditText>().filter { it.isShown }
        idleUntil { fields().isNotEmpty() }
        fields().last().setText(text)
    }
}
