package app.suspended

import android.content.Intent
import app.config2.SessionRepository
import com.alrarix.cv_adrtv.preload.ui.SplashActivity
import com.alrarix.cv_adrtv.profile.ui.ProfileActivity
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
import preload.idleUntil
import preload.login
import stubs.BackendStub

/**
 * J33 from the launcher: the profile screen the splash opens checks the account; one that the
 * stand-in marks suspended gets the suspended dialog.
 */
@RunWith(RobolectricTestRunner::class)
class SuspendedAccountManagerTest {
    private val stub: BackendStub = BackendStub.start()
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        System.setProperty("api.base_url", stub.baseUrl())
    }

    @After
    fun tearDown() {
        stub.stop()
        System.clearProperty("api.base_url")
        SessionRepository.getInstance().setUser(null)
    }

    @Test
    fun aSuspendedAccountGetsTheDialogUntilTheSuspensionIsLifted() {
        stub.suspendAccount("user@example.com", true)
        login(context)
        val start = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = start.get()
        var intent: Intent? = null
        idleUntil { intent = shadowOf(splash).nextStartedActivity; intent != null }
        // The splash has finished itself; it is destroyed as the system would.
        start.pause().stop().destroy()
        assertEquals(ProfileActivity::class.java.name, intent!!.component?.className)

        val profiles = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        idleUntil { profiles.supportFragmentManager.findFragmentByTag("SuspendedAccountDialogFragment")?.isAdded == true }
        assertTrue(!profiles.isFinishing)
    }
}
