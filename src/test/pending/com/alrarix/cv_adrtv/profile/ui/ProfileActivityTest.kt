package com.alrarix.cv_adrtv.profile.ui

import android.content.Intent
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runEmptyComposeUiTest
import androidx.test.core.app.ActivityScenario
import app.config2.SessionRepository
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import com.alrarix.cv_adrtv.preload.ui.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preload.idleUntil
import preload.login
import profile.StubSession
import stubs.BackendStub

/**
 * J9 from the launcher: for a logged-in user the splash opens ProfileActivity, which lists the
 * stand-in's profiles; a profile is created (stored on the stand-in), renamed in manage mode,
 * deleted, and choosing one goes on to the home.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class ProfileActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var stub: BackendStub

    @Before
    fun setUp() {
        stub = BackendStub.start()
        System.setProperty("api.base_url", stub.baseUrl())
    }

    @After
    fun tearDown() {
        stub.stop()
        System.clearProperty("api.base_url")
        SessionRepository.getInstance().setUser(null)
    }

    private fun t(key: String) = SessionRepository.getInstance().sdk.translate(key)

    private fun ComposeUiTest.clickWhenShown(text: String) {
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        onAllNodesWithText(text).onFirst().performClick()
        waitForIdle()
    }

    private fun ComposeUiTest.waitForGone(text: String) =
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    @Test
    fun profilesAreCreatedRenamedDeletedAndChosenFromTheStart() = runEmptyComposeUiTest {
        val user = login(context)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var intent: Intent? = null
        idleUntil { intent = shadowOf(splash).nextStartedActivity; intent != null }
        assertEquals(ProfileActivity::class.java.name, intent!!.component?.className)

        val scenario = ActivityScenario.launch<ProfileActivity>(intent)
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText("Kids").fetchSemanticsNodes().isNotEmpty() }

        // Create: the add tile opens the form; the typed name is saved on the stand-in.
        clickWhenShown(t("listProfiles_access_addProfile_label"))
        waitUntil(timeoutMillis = 15_000) { onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        onNode(hasSetTextAction()).performTextInput("Guest")
        clickWhenShown(t("addProfile_access_option_button_save"))
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText("Guest").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(listOf("Test", "Kids", "Guest"), StubSession.members(context, user).map { it.username })

        // Edit: manage mode, then the profile opens its form; the new name reaches the stand-in.
        clickWhenShown(t("listProfiles_access_option_button_manageProfiles"))
        clickWhenShown("Guest")
        waitUntil(timeoutMillis = 15_000) { onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        onNode(hasSetTextAction()).performTextReplacement("Visitor")
        clickWhenShown(t("updateProfile_access_option_button_update"))
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText("Visitor").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("Visitor", StubSession.members(context, user)[2].username)

        // Delete: from its form, confirmed on the delete screen.
        clickWhenShown("Visitor")
        clickWhenShown(t("updateProfile_access_option_button_deleteProfile"))
        clickWhenShown(t("deleteProfile_access_option_button_delete"))
        waitForGone("Visitor")
        assertEquals(listOf("Test", "Kids"), StubSession.members(context, user).map { it.username })

        // Choose: out of manage mode, the Kids profile goes on to the home.
        clickWhenShown(t("manageProfiles_access_option_button_ok"))
        clickWhenShown("Kids")
        var next: Intent? = null
        waitUntil(timeoutMillis = 15_000) {
            scenario.onActivity { next = next ?: shadowOf(it).nextStartedActivity }
            next != null
        }
        assertEquals(NavigationActivity::class.java.name, next!!.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}
