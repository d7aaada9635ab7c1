package dortano

import android.content.Intent
import android.os.Looper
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
import stubs.BackendStub
import java.util.concurrent.TimeUnit

/**
 * J35, the config refresh: the job the splash starts reloads the metadata from the stand-in six
 * hours later (the main looper's clock is driven).
 */
@RunWith(RobolectricTestRunner::class)
class DortaNoTest {
    private val stub: BackendStub = BackendStub.start()

    @Before
    fun setUp() {
        System.setProperty("api.base_url", stub.baseUrl())
        SessionRepository.getInstance().setUser(null)
        SessionRepository.getInstance().cachedUser = null
    }

    @After
    fun tearDown() {
        stub.stop()
        System.clearProperty("api.base_url")
    }

    @Test
    fun theConfigIsReloadedAfterSixHours() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        idleUntil { next = shadowOf(splash).nextStartedActivity; next != null }
        val session = SessionRepository.getInstance()
        val loaded = session.sdk.getMetadata()
        val loading = mutableListOf<Boolean>()
        DortaNo.instance!!.viewModel!!.loading.observeForever { loading += it }

        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.HOURS)
        idleUntil { loading.lastOrNull() == false && loading.size >= 3 }

        assertEquals(listOf(false, true, false), loading)
        assertNotSame(loaded, session.sdk.getMetadata())
    }
}
