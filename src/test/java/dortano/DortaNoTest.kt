package dortano

import android.content.Intent
import app.config2.SessionRepository
import com.alrarix.cv_adrtv.preload.ui.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import preload.idleUntil
import preload.pauseFrames
import org.junit.Rule
import preload.StandIn

/**
 * The config refresh: the monitor the splash starts (DortaNo, one reload of the metadata each
 * refreshIntervalMillis) reloads it from the stand-in. Its waits run on Dispatchers.Default, in real
 * time and not on the main looper's clock, so the monitor that the splash takes up is given a
 * one-second interval instead of six hours.
 */
@RunWith(RobolectricTestRunner::class)
class DortaNoTest {
    @get:Rule
    val standIn = StandIn()

    @Before
    fun setUp() {
        SessionRepository.getInstance().setUser(null)
        SessionRepository.getInstance().cachedUser = null
        DortaNo.instance = DortaNo().apply { refreshIntervalMillis = 1_000 }
    }

    @After
    fun tearDown() {
        // The monitor's loop outlives the test (its scope is not tied to an activity): it goes idle.
        DortaNo.instance?.apply { viewModel = null; refreshIntervalMillis = Long.MAX_VALUE }
        DortaNo.instance = null
    }

    @Test
    fun theConfigIsReloadedEachInterval() {
        pauseFrames()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        idleUntil { next = shadowOf(splash).nextStartedActivity; next != null }
        val session = SessionRepository.getInstance()
        val loaded = session.sdk.getMetadata()
        val loading = mutableListOf<Boolean>()
        DortaNo.instance!!.viewModel!!.loading.observeForever { loading += it }

        idleUntil { loading.size >= 3 }

        assertEquals(listOf(false, true, false), loading.take(3))
        assertNotSame(loaded, session.sdk.getMetadata())
    }
}
