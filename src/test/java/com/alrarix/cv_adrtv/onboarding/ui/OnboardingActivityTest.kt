package com.alrarix.cv_adrtv.onboarding.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.text.method.PasswordTransformationMethod
import androidx.compose.ui.test.onAllNodesWithContentDescription
import com.alrarix.clarovideo_atv.R
import android.view.ViewGroup
import android.widget.EditText
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runEmptyComposeUiTest
import app.config2.SessionRepository
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import com.alrarix.cv_adrtv.preload.ui.SplashActivity
import com.alrarix.cv_adrtv.profile.ui.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.robolectric.shadows.ShadowChoreographer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import preload.idleUntil
import preload.pauseFrames
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertTrue
import preload.login
import app.weltator.TickerViewModel
import com.alrarix.cv_adrtv.vcard.ui.ContentActivity
import preload.prepareStart
import preload.firstStart
import preload.resumeFrames
import com.alrarix.cv_adrtv.navigation.ui.myListCards
import com.alrarix.cv_adrtv.navigation.ui.nodeShowing
import com.alrarix.cv_adrtv.navigation.ui.pressOkOn
import preload.nodeWithText
import preload.click
import org.robolectric.RuntimeEnvironment
import org.junit.Rule
import preload.StandIn

/**
 * From the launcher: an anonymous start opens OnboardingActivity (with the
 * intent the splash built) on its landing screen, and the user goes on from there with clicks and
 * typed text; others start from the home's welcome ticker or from a title's detail that the anonymous
 * home opens. The splash is destroyed once it has handed over, and frames (paused for its endless
 * animation) run again.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
// A TV's screen: on Robolectric's default phone size the lower buttons fall off the screen.
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class OnboardingActivityTest {
    @get:Rule
    val standIn = StandIn()
    private val stub get() = standIn.stub

    private fun t(key: String) = SessionRepository.getInstance().sdk.translate(key)

    /** The launcher's start, then the activity it opens, with the very intent it built. */
    private fun ComposeUiTest.start(): OnboardingActivity {
        val first = splashIntent()
        assertEquals(OnboardingActivity::class.java.name, first.component?.className)
        val activity = open(first)
        waitUntil(timeoutMillis = 15_000) { has(t("landing_menu_option_button_login")) }
        return activity
    }

    /** Runs the splash for an anonymous user and returns the intent it starts; the splash is then destroyed as the system would. */
    private fun splashIntent(): Intent {
        SessionRepository.getInstance().setUser(null)
        SessionRepository.getInstance().cachedUser = null
        pauseFrames()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        var next: Intent? = null
        idleUntil { next = shadowOf(splash.get()).nextStartedActivity; next != null }
        splash.pause().stop().destroy()
        // Its endless animation gone, frames run again: a new window is attached on its first
        // frame, which Compose's idling waits for.
        ShadowChoreographer.setPaused(false)
        return next!!
    }

    private fun open(intent: Intent): OnboardingActivity =
        Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().get().also { shown = it }

    /** Moves the main looper's clock one frame, for the app's delayed posts. */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))

    private fun ComposeUiTest.started(activity: Activity): Intent {
        var next: Intent? = null
        waitUntil(timeoutMillis = 15_000) { frame(); next = next ?: shadowOf(activity).nextStartedActivity; next != null }
        return next!!
    }

    /** The activity on screen, whose text fields [typeInto] types into. */
    private lateinit var shown: Activity

    /** The shown EditTexts, in the order the steps were added. */
    private fun fields(): List<EditText> {
        val fields = mutableListOf<EditText>()
        fun walk(v: View) {
            if (v is EditText && v.isShown) fields += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(shown.window.decorView)
        return fields
    }

    /** Types into the field of the step on top (the last one added): the fields are EditTexts. */
    private fun ComposeUiTest.typeInto(text: String) {
        waitUntil(timeoutMillis = 15_000) { frame(); fields().isNotEmpty() }
        fields().last().setText(text)
        waitForIdle()
    }

    private fun ComposeUiTest.click(key: String) {
        waitUntil(timeoutMillis = 15_000) { has(t(key)) }
        // The step underneath stays composed (the steps are added on top), so the last one wins.
        onAllNodesWithText(t(key)).onLast().performClick()
    }

    /**
     * Ticks the terms box: the clickable box beside its label (a click on the row's middle lands
     * on the label, which does nothing).
     */
    private fun ComposeUiTest.tickTerms(labelKey: String) {
        onAllNodes(hasClickAction() and hasAnySibling(hasText(t(labelKey).trim())), useUnmergedTree = true).onLast().performClick()
    }

    /** Landing -> log in -> e-mail -> password step. */
    private fun ComposeUiTest.toPassword(): OnboardingActivity {
        val onboarding = start()
        click("landing_menu_option_button_login")
        typeInto("user@example.com")
        click("login_access_option_button_next")
        waitUntil(timeoutMillis = 15_000) { has(t("login_password_description_label")) }
        return onboarding
    }

    @Test
    fun browsingWithoutAnAccountOpensTheHome() = runEmptyComposeUiTest {
        val onboarding = start()
        click("landing_menu_option_button_anonymous")
        val next = started(onboarding)
        assertEquals(NavigationActivity::class.java.name, next.component?.className)
    }

    @Test
    fun aWrongPasswordShowsTheServersErrorAndStays() = runEmptyComposeUiTest {
        val onboarding = toPassword()
        typeInto("wrong-one")
        click("login_access_option_button_next")
        waitUntil(timeoutMillis = 15_000) { has(t("wrong_password")) }
        assertNull(shadowOf(onboarding).nextStartedActivity)
        assertFalse(onboarding.isFinishing)
    }

    @Test
    fun theRightPasswordGoesOnToTheProfiles() = runEmptyComposeUiTest {
        val onboarding = toPassword()
        typeInto("password")
        // The typed password is hidden.
        assertTrue(fields().last().transformationMethod is PasswordTransformationMethod)
        click("login_access_option_button_next")
        val next = started(onboarding)
        // The seeded user has accepted the terms and the region has profiles.
        assertEquals(ProfileActivity::class.java.name, next.component?.className)
        assertEquals("user@example.com", SessionRepository.getInstance().currentUser?.email)
    }

    @Test
    fun passwordRecoverySendsTheRequestAndShowsItsMessage() = runEmptyComposeUiTest {
        toPassword()
        click("login_password_option_button_passwordRecovery")
        click("passwordRecovery_access_option_button_next")
        // The stand-in sent the code: the modal's message is shown.
        waitUntil(timeoutMillis = 15_000) { has(t("sendLink_modal_description_label")) }
    }

    @Test
    fun aDetectedLineIsRegisteredAndGoesOn() = runEmptyComposeUiTest {
        stub.ipAutoRegister(true)
        // The app has run before: its stored configuration says the region has profiles.
        firstStart(RuntimeEnvironment.getApplication())
        val first = splashIntent()
        assertEquals("ip_telmex", first.getStringExtra("init_view"))
        val onboarding = open(first)
        // The fragment waits ten seconds on its waiting screen before it registers the line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val next = started(onboarding)
        // IpTelmexViewModel sends a region with profiles to onUnverifiedResult, which opens the home.
        assertEquals(NavigationActivity::class.java.name, next.component?.className)
        assertTrue(SessionRepository.getInstance().currentUser!!.email!!.startsWith("line-"))
    }

    /**
     * From the launcher: a line registered from its detected network account has
     * no address of its own yet, so the home's welcome ticker offers to complete the account; its
     * "next" opens the onboarding's completion, which saves e-mail and password on the stand-in.
     */
    @Test
    fun completingTheAccountSavesItsEmailAndPasswordOnTheStandIn() = runEmptyComposeUiTest {
        val context = RuntimeEnvironment.getApplication()
        stub.ipAutoRegister(true)
        firstStart(context)
        val registration = open(splashIntent())
        // The fragment waits ten seconds on its waiting screen before it registers the line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val homeRun = Robolectric.buildActivity(NavigationActivity::class.java, started(registration)).setup()
        val next = TickerViewModel.TickerVariant.IPTELMEX.getNextLabel()
        waitUntil(timeoutMillis = 15_000) { has(next) }
        onNodeWithText(next).performClick()
        val intent = started(homeRun.get())
        // Covered by the onboarding, the home stops as on a device.
        homeRun.pause().stop()
        val onboarding = open(intent)
        waitUntil(timeoutMillis = 15_000) { has(t("userProfile_complete_description_label")) }
        typeInto("full@example.com")
        tickTerms("register_access_termsConditions_label")
        click("register_access_option_button_next")
        waitUntil(timeoutMillis = 15_000) { has(t("userProfile_complete_option_button_next")) }
        typeInto("Complete42")
        click("userProfile_complete_option_button_next")
        waitUntil(timeoutMillis = 15_000) { frame(); onboarding.isFinishing }
        assertEquals("full@example.com", login(context, "full@example.com", "Complete42").email)
    }

    @Test
    fun signingUpRegistersTheAccountOnTheStandInAndGoesOn() = runEmptyComposeUiTest {
        val onboarding = start()
        click("landing_menu_option_button_register")
        typeInto("new@example.com")
        tickTerms("register_access_termsConditions_label")
        click("register_access_option_button_next")
        waitUntil(timeoutMillis = 15_000) { has(t("register_password_description_label")) }
        typeInto("Secret123")
        click("register_password_option_button_next")
        val next = started(onboarding)
        assertEquals(ProfileActivity::class.java.name, next.component?.className)
        assertEquals("new@example.com", SessionRepository.getInstance().currentUser?.email)
        // The stand-in now holds the account: it logs in with the chosen password.
        assertEquals("new@example.com", login(RuntimeEnvironment.getApplication(), "new@example.com", "Secret123").email)
    }

    /**
     * From the launcher: an anonymous user browses without an account, opens a title's detail
     * from the home and marks it favourite (with the metadata's advertising config on, the detail
     * then opens the login); after logging in and choosing a profile, the app opens the home with
     * that detail on top, which adds the favourite: the detail offers to remove it and the home's
     * My List shows it.
     */
    @Test
    @Config(shadows = [ShadowStackInstrumentation::class])
    fun afterLoggingInTheIntendedFavouriteIsResumed() = runEmptyComposeUiTest {
        stub.ottMode(true)
        firstStart(RuntimeEnvironment.getApplication())
        val landingRun = Robolectric.buildActivity(OnboardingActivity::class.java, splashIntent()).setup()
        shown = landingRun.get()
        click("landing_menu_option_button_anonymous")
        val homeRun = Robolectric.buildActivity(NavigationActivity::class.java, started(landingRun.get())).setup()
        // The landing finished itself; it is destroyed as the system would.
        landingRun.pause().stop().destroy()
        homeRun.get().pressOkOn("City of Echoes")
        val detailRun = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(homeRun.get()).nextStartedActivity)
        homeRun.pause().stop()
        detailRun.setup()
        nodeShowing(t("vcard_access_option_button_addFavoritiesList")).click()
        val login = started(detailRun.get())
        assertEquals(OnboardingActivity::class.java.name, login.component?.className)
        // Covered by the login, the detail and the home under it are put away, as the system may do
        // with stopped activities; their endless spinners gone, frames run again (Compose's idling,
        // which the login's steps wait for, waits for a frame).
        detailRun.pause().stop().destroy()
        homeRun.destroy()
        resumeFrames()

        val onboarding = open(login)
        typeInto("user@example.com")
        click("login_access_option_button_next")
        waitUntil(timeoutMillis = 15_000) { has(t("login_password_description_label")) }
        typeInto("password")
        click("login_access_option_button_next")
        val profiles = started(onboarding)
        assertEquals(ProfileActivity::class.java.name, profiles.component?.className)

        val profileScreen = Robolectric.buildActivity(ProfileActivity::class.java, profiles).setup().get()
        waitUntil(timeoutMillis = 15_000) { has("Test") }
        nodeWithText("Test").click()
        val stack = mutableListOf<Intent>()
        waitUntil(timeoutMillis = 15_000) {
            frame()
            generateSequence { shadowOf(profileScreen).nextStartedActivity }.forEach { stack += it }
            stack.any { it.component?.className == ContentActivity::class.java.name }
        }
        // The latest start comes first: the detail on top of the home.
        assertEquals(listOf(ContentActivity::class.java.name, NavigationActivity::class.java.name), stack.map { it.component?.className })
        Robolectric.buildActivity(ContentActivity::class.java, stack[0]).setup()
        nodeShowing(t("vcard_access_option_button_deleteFavoritiesList"))
        val signedInHome = Robolectric.buildActivity(NavigationActivity::class.java, stack[1]).setup().get()
        idleUntil { signedInHome.myListCards("1004").isNotEmpty() }
    }

    /** Whether [text] is on screen; false until the screen's first frame has attached its Compose view. */
    private fun ComposeUiTest.has(text: String): Boolean {
        frame()
        return runCatching { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false)
    }

}
