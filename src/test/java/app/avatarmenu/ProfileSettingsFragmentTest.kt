package app.avatarmenu

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.runEmptyComposeUiTest
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import app.config2.SessionRepository
import com.alrarix.cv_adrtv.autologout.LogoutActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import profile.StubSession
import stubs.BackendStub

/**
 * J31: the avatar menu as the navigation bar adds it (ProfileSettingsFragment over the host's
 * content); its log-out button ends the session on the stand-in and starts LogoutActivity.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class ProfileSettingsFragmentTest {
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
    fun logOutStartsLogoutActivity() = runEmptyComposeUiTest {
        StubSession.logIn(context)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ProfileSettingsFragment(), "ProfileSettingsFragment")
            .commitNow()

        val label = SessionRepository.getInstance().sdk.translate("avatarMenu_option_button_logout")
        onNodeWithText(label).performClick()
        waitForIdle()

        val next = shadowOf(host).nextStartedActivity
        assertEquals(LogoutActivity::class.java.name, next.component!!.className)
        assertTrue(host.isFinishing)
    }
}
