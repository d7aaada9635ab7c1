package app.suspended

import android.content.Intent
import android.os.Looper
import java.time.Duration
import app.config.AppConfig
import app.config2.SessionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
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
import preload.pauseFrames
import preload.login
import stubs.BackendStub

/**
 * J33 from the launcher: the profile screen the splash opens checks the account; one that the
 * stand-in marks suspended gets the suspended dialog, and the check after the suspension is lifted
 * goes on to the profiles.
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
        SessionRepository.getInstance().cachedUser = null
    }

    /**
     * The app has run before: a first, anonymous start, which stores the configuration it fetched
     * in the background; the next start reads it from the store.
     */
    private fun firstStart() {
        launch()
        val stored = CoroutineScope(Dispatchers.IO).launch {
            AppConfig.getDataStore3(context).metadataFlow.first { it.profilesConfig.isNotEmpty() }
        }
        idleUntil { stored.isCompleted }
    }

    /** Starts the launcher; returns the intent of the screen it opens (the finished splash is destroyed as the system would). */
    private fun launch(): Intent {
        pauseFrames()
        val start = Robolectric.buildActivity(SplashActivity::class.java).setup()
        var next: Intent? = null
        idleUntil { next = shadowOf(start.get()).nextStartedActivity; next != null }
        start.pause().stop().destroy()
        return next!!
    }

    @Test
    fun aSuspendedAccountGetsTheDialogUntilTheSuspensionIsLifted() {
        firstStart()
        stub.suspendAccount("user@example.com", true)
        login(context)
        val intent = launch()
        assertEquals(ProfileActivity::class.java.name, intent.component?.className)

        val profiles = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        idleUntil { profiles.supportFragmentManager.findFragmentByTag("SuspendedAccountDialogFragment")?.isAdded == true }
        assertTrue(!profiles.isFinishing)

        // Lifted on the stand-in: the next check, one interval (the metadata's 30 minutes) later,
        // goes on to the profiles again.
        stub.suspendAccount("user@example.com", false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30))
        var next: Intent? = null
        idleUntil { next = shadowOf(profiles).nextStartedActivity; next != null }
        assertEquals(ProfileActivity::class.java.name, next!!.component?.className)
        assertTrue(profiles.isFinishing)
    }
}
