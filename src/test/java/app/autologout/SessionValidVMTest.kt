package app.autologout

import android.content.Intent
import app.config2.SessionRepository
import com.alrarix.cv_adrtv.autologout.LogoutActivity
import com.alrarix.cv_adrtv.onboarding.ui.OnboardingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preload.PreloadScreen
import preload.idleUntil
import preload.login
import preload.startApp
import stubs.BackendStub

/**
 * J32, logout: the session check's logout ends the session on the stand-in and opens
 * LogoutActivity, which clears the session and returns to the start; the next start is anonymous.
 */
@RunWith(RobolectricTestRunner::class)
class SessionValidVMTest {
    private val stub: BackendStub = BackendStub.start()
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        System.setProperty("api.base_url", stub.baseUrl())
        login(context)
        // Logged in: the start goes on to the profiles, or to the home where a profile is remembered.
        assertNotEquals(PreloadScreen.ONBOARDING, startApp(context).screenEvent.value)
    }

    @After
    fun tearDown() {
        stub.stop()
        System.clearProperty("api.base_url")
    }

    @Test
    fun logoutClearsTheSessionAndReturnsToTheStart() {
        SessionValidVM().requestLogout()
        val app = shadowOf(context)
        var logout: Intent? = null
        idleUntil { logout = app.nextStartedActivity; logout != null }
        assertEquals(LogoutActivity::class.java.name, logout!!.component?.className)

        val activity = Robolectric.buildActivity(LogoutActivity::class.java, logout).setup().get()
        assertNull(SessionRepository.getInstance().currentUser)
        assertNull(SessionUserManager.instance)
        val next = shadowOf(activity).nextStartedActivity
        assertNotNull(next)
        assertEquals(OnboardingActivity::class.java.name, next.component?.className)
        assertTrue(next.getBooleanExtra("extra_init_activity", false))
        assertTrue(activity.isFinishing)
        assertEquals(PreloadScreen.ONBOARDING, startApp(context).screenEvent.value)
    }
}
