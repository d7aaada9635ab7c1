package com.alrarix.cv_adrtv.profile.ui

import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runEmptyComposeUiTest
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.config2.SessionRepository
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import profile.StubSession
import stubs.BackendStub

/**
 * J9 from the screen the splash opens for a logged-in user with profiles (the PROFILE route starts
 * ProfileActivity with a bare intent): the stand-in's profiles are listed, and choosing one goes
 * on to the home.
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

    @Test
    fun choosingAListedProfileGoesOnToTheHome() = runEmptyComposeUiTest {
        StubSession.logIn(context)
        val scenario = ActivityScenario.launch<ProfileActivity>(Intent(context, ProfileActivity::class.java))
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText("Kids").fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("Test").assertExists()

        onNodeWithText("Kids").performClick()
        var next: Intent? = null
        waitUntil(timeoutMillis = 15_000) {
            scenario.onActivity { next = next ?: shadowOf(it).nextStartedActivity }
            next != null
        }

        assertEquals(NavigationActivity::class.java.name, next!!.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }
}
