package com.alrarix.cv_adrtv.onboarding.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.compose.ui.test.onAllNodesWithContentDescription
import com.alrarix.clarovideo_atv.R
import android.view.ViewGroup
import android.widget.EditText
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runEmptyComposeUiTest
import androidx.test.core.app.ActivityScenario
import app.config2.SessionRepository
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import com.alrarix.cv_adrtv.preload.ui.SplashActivity
import com.alrarix.cv_adrtv.profile.ui.ProfileActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import preload.idleUntil
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertTrue
import preload.login
import enums.FlowToUpdateNav
import app.catalog.model.FavoriteActionData
import com.alrarix.cv_adrtv.vcard.ui.ContentActivity
import preload.prepareStart
import org.robolectric.RuntimeEnvironment
import stubs.BackendStub

/**
 * J3–J6 from the launcher: an anonymous start opens OnboardingActivity on its landing screen, and
 * the user goes on from there with clicks and typed text.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {
    private val stub: BackendStub = BackendStub.start()

    @Before
    fun setUp() {
        System.setProperty("api.base_url", stub.baseUrl())
    }

    @After
    fun tearDown() {
        stub.stop()
        System.clearProperty("api.base_url")
    }

    private fun t(key: String) = SessionRepository.getInstance().sdk.translate(key)

    /** The launcher's start, then the activity it opens, with the very intent it built. */
    private fun ComposeUiTest.start(): ActivityScenario<OnboardingActivity> {
        SessionRepository.getInstance().setUser(null)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        idleUntil { next = shadowOf(splash).nextStartedActivity; next != null }
        assertEquals(OnboardingActivity::class.java.name, next!!.component?.className)
        val scenario = ActivityScenario.launch<OnboardingActivity>(next)
        shown = scenario
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(t("landing_menu_option_button_login")).fetchSemanticsNodes().isNotEmpty() }
        return scenario
    }

    private fun ComposeUiTest.started(scenario: ActivityScenario<OnboardingActivity>): Intent {
        var next: Intent? = null
        waitUntil(timeoutMillis = 15_000) {
            scenario.onActivity { next = next ?: shadowOf(it).nextStartedActivity }
            next != null
        }
        return next!!
    }

    /** The activity on screen, whose text fields [typeInto] types into. */
    private lateinit var shown: ActivityScenario<OnboardingActivity>

    /** Types into the field of the step on top (the last one added): the fields are EditTexts. */
    private fun ComposeUiTest.typeInto(text: String) {
        waitForIdle()
        shown.onActivity { a ->
            val fields = mutableListOf<EditText>()
            fun walk(v: View) {
                if (v is EditText && v.isShown) fields += v
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(a.window.decorView)
            fields.last().setText(text)
        }
        waitForIdle()
    }

    private fun ComposeUiTest.click(key: String) {
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(t(key)).fetchSemanticsNodes().isNotEmpty() }
        // The step underneath stays composed (the steps are added on top), so the last one wins.
        onAllNodesWithText(t(key)).onLast().performClick()
    }

    private fun ComposeUiTest.tickTerms() {
        val box = RuntimeEnvironment.getApplication().getString(R.string.check_box_terms_and_conditions_content_description)
        onAllNodesWithContentDescription(box).onLast().performClick()
    }

    /** Landing -> log in -> e-mail -> password step. */
    private fun ComposeUiTest.toPassword(): ActivityScenario<OnboardingActivity> {
        val scenario = start()
        click("landing_menu_option_button_login")
        typeInto("user@example.com")
        click("login_access_option_button_next")
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(t("login_password_description_label")).fetchSemanticsNodes().isNotEmpty() }
        return scenario
    }

    @Test
    fun browsingWithoutAnAccountOpensTheHome() = runEmptyComposeUiTest {
        val scenario = start()
        click("landing_menu_option_button_anonymous")
        val next = started(scenario)
        assertEquals(NavigationActivity::class.java.name, next.component?.className)
    }

    @Test
    fun aWrongPasswordShowsTheServersErrorAndStays() = runEmptyComposeUiTest {
        val scenario = toPassword()
        typeInto("wrong-one")
        click("login_access_option_button_next")
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(t("wrong_password")).fetchSemanticsNodes().isNotEmpty() }
        scenario.onActivity { assertNull(shadowOf(it).nextStartedActivity) }
        assertNull(SessionRepository.getInstance().currentUser)
    }

    @Test
    fun theRightPasswordGoesOnToTheProfiles() = runEmptyComposeUiTest {
        val scenario = toPassword()
        typeInto("password")
        click("login_access_option_button_next")
        val next = started(scenario)
        // The seeded user has accepted the terms and the region has profiles.
        assertEquals(ProfileActivity::class.java.name, next.component?.className)
        assertEquals("user@example.com", SessionRepository.getInstance().currentUser?.email)
    }

    @Test
    fun signingUpRegistersTheAccountOnTheStandInAndGoesOn() = runEmptyComposeUiTest {
        val scenario = start()
        click("landing_menu_option_button_register")
        typeInto("new@example.com")
        tickTerms()
        click("register_access_option_button_next")
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(t("register_password_description_label")).fetchSemanticsNodes().isNotEmpty() }
        typeInto("Secret123")
        click("register_password_option_button_next")
        val next = started(scenario)
        assertEquals(ProfileActivity::class.java.name, next.component?.className)
        assertEquals("new@example.com", SessionRepository.getInstance().currentUser?.email)
        // The stand-in now holds the account: it logs in with the chosen password.
        assertEquals("new@example.com", login(RuntimeEnvironment.getApplication(), "new@example.com", "Secret123").email)
    }

    @Test
    fun passwordRecoverySendsTheRequestAndShowsItsMessage() = runEmptyComposeUiTest {
        toPassword()
        click("login_password_option_button_passwordRecovery")
        click("passwordRecovery_access_option_button_next")
        waitUntil(timeoutMillis = 15_000) {
            onAllNodes(hasText("user@example.com", substring = true) and hasText(t("sendLink_modal_description_label").substringBefore("{"), substring = true))
                .fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    fun aDetectedLineIsRegisteredAndGoesOn() = runEmptyComposeUiTest {
        stub.ipAutoRegister(true)
        SessionRepository.getInstance().setUser(null)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var first: Intent? = null
        idleUntil { first = shadowOf(splash).nextStartedActivity; first != null }
        assertEquals("ip_telmex", first!!.getStringExtra("init_view"))
        val scenario = ActivityScenario.launch<OnboardingActivity>(first)
        // The fragment waits ten seconds on its waiting screen before it registers the line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val next = started(scenario)
        // IpTelmexViewModel sends a region with profiles to onUnverifiedResult, which opens the home.
        assertEquals(NavigationActivity::class.java.name, next.component?.className)
        assertTrue(SessionRepository.getInstance().currentUser!!.email!!.startsWith("line-"))
    }

    /**
     * J7 begins at the activity the home's welcome ticker opens (NavigationActivity
     * .onWelcomeSnackBarAction, IPTELMEX variant), with the intent it builds, for a signed-in user.
     */
    @Test
    fun completingTheAccountSavesItsEmailAndPasswordOnTheStandIn() = runEmptyComposeUiTest {
        val context = RuntimeEnvironment.getApplication()
        prepareStart(context)
        login(context)
        val intent = Intent(context, OnboardingActivity::class.java)
            .putExtra("init_view", "complete").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val scenario = ActivityScenario.launch<OnboardingActivity>(intent)
        shown = scenario
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(t("userProfile_complete_description_label")).fetchSemanticsNodes().isNotEmpty() }
        typeInto("full@example.com")
        tickTerms()
        click("register_access_option_button_next")
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(t("userProfile_complete_option_button_next")).fetchSemanticsNodes().isNotEmpty() }
        typeInto("Complete42")
        click("userProfile_complete_option_button_next")
        waitUntil(timeoutMillis = 15_000) { var done = false; scenario.onActivity { done = it.isFinishing }; done }
        assertEquals("full@example.com", login(context, "full@example.com", "Complete42").email)
    }

    /**
     * J29 begins at the activity a content card opens when an anonymous user marks it favourite
     * (ContentActionHandler, with the metadata's advertising config on), with the intent it builds:
     * after logging in and choosing a profile, the app opens the home with that content on top,
     * carrying the favourite to add.
     */
    @Test
    fun afterLoggingInTheIntendedFavouriteIsResumed() = runEmptyComposeUiTest {
        stub.ottMode(true)
        val context = RuntimeEnvironment.getApplication()
        prepareStart(context)
        val intent = Intent(context, OnboardingActivity::class.java)
            .putExtra("init_view", "login")
            .putExtra("extra_action_to_update", FlowToUpdateNav("1001", navType = 1))
        val onboarding = ActivityScenario.launch<OnboardingActivity>(intent)
        shown = onboarding
        typeInto("user@example.com")
        click("login_access_option_button_next")
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(t("login_password_description_label")).fetchSemanticsNodes().isNotEmpty() }
        typeInto("password")
        click("login_access_option_button_next")
        val profiles = started(onboarding)
        assertEquals(ProfileActivity::class.java.name, profiles.component?.className)

        val scenario = ActivityScenario.launch<ProfileActivity>(profiles)
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText("Test").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Test").performClick()
        val stack = mutableListOf<Intent>()
        waitUntil(timeoutMillis = 15_000) {
            scenario.onActivity { a -> generateSequence { shadowOf(a).nextStartedActivity }.forEach { stack += it } }
            stack.any { it.component?.className == ContentActivity::class.java.name }
        }
        val content = stack.last { it.component?.className == ContentActivity::class.java.name }
        assertEquals("1001", content.getStringExtra("extra_group_id"))
        assertEquals(FavoriteActionData(1, "1001"), content.getParcelableExtra<FavoriteActionData>("extra_action_favorite"))
    }
}
