package app.navigation.viewmodel

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runEmptyComposeUiTest
import androidx.compose.ui.test.AndroidComposeUiTestEnvironment
import androidx.activity.ComponentActivity
import kotlin.time.Duration.Companion.minutes
import app.autologout.SessionUserManager
import app.config2.SessionRepository
import com.alrarix.cv_adrtv.preload.ui.SplashActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import com.alrarix.cv_adrtv.autologout.LogoutActivity
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import com.alrarix.cv_adrtv.navigation.ui.openHome
import com.alrarix.cv_adrtv.navigation.ui.views
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import preload.idleUntil
import preload.firstStart
import preload.launchApp
import preload.resumeFrames
import preload.login
import preload.prepareStart
import stubs.BackendStub

/**
 * On the home a signed-in user reaches after choosing a profile (openHome), with the ott
 * calls, which carry the user's token: a page asked for with a lapsed token is asked for again
 * once the token is refreshed; when the stand-in refuses the refresh, the app logs out: the session
 * is cleared and the app starts again; so does the periodic session check once the session is ended.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class RefreshTokenCoroutineTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var stub: BackendStub
    private val session get() = SessionRepository.getInstance()

    @Before
    fun setUp() {
        stub = BackendStub.start().ottMode(true).tokenTtlMillis(TTL)
        System.setProperty("api.base_url", stub.baseUrl())
        prepareStart(context)
        login(context)
    }

    @After
    fun tearDown() {
        // The periodic session check runs on outside any activity; the app ends it at logout.
        SessionUserManager.instance?.performAction(0)
        stub.stop()
        System.clearProperty("api.base_url")
        session.setUser(null)
    }

    /** The home, once its first page shows. */
    private fun ComposeUiTest.home(): NavigationActivity {
        val home = openHome(context).get()
        idleUntil { home.page() == "home" }
        return home
    }

    private fun NavigationActivity.page() = supportFragmentManager.findFragmentById(binding.contentFrame.id)?.tag

    /** Focuses the menu's [item] and presses OK on it. */
    private fun NavigationActivity.choose(item: String) {
        idleUntil { views(binding.navigationBar).any { (it as? TextView)?.text == item } }
        val label = views(binding.navigationBar).first { (it as? TextView)?.text == item }
        generateSequence(label) { it.parent as? View }.first { it.isFocusable }.apply { requestFocus() }.performClick()
    }

    @Test
    fun aLapsedTokenIsRefreshedAndThePageAskedForAgain() = runEmptyComposeUiTest {
        val home = home()
        val token = session.currentUser!!.userToken
        Thread.sleep(TTL)
        home.choose("Series")
        // The page is chosen at once; its call, the refresh and the call again follow.
        idleUntil { home.page() == "series" && session.currentUser!!.userToken != token }
    }

    @Test
    fun aRefusedRefreshLogsOut() = runEmptyComposeUiTest {
        val home = home()
        stub.revokeTokens("user@example.com")
        home.choose("Series")
        var next: Intent? = null
        idleUntil { next = shadowOf(context).nextStartedActivity; next != null }
        assertEquals(LogoutActivity::class.java.name, next!!.component!!.className)

        // LogoutActivity clears the session and, with the ott config on, starts the app again
        // from the splash.
        val logout = Robolectric.buildActivity(LogoutActivity::class.java, next).setup().get()
        assertNull(session.currentUser)
        assertNull(SessionUserManager.instance)
        assertEquals(SplashActivity::class.java.name, shadowOf(logout).nextStartedActivity.component?.className)
        assertTrue(logout.isFinishing)
    }

    /**
     * The periodic session check a signed-in start begins (SessionUserManager, every
     * session_validation_timer minutes of real time, on Dispatchers.Default): once the account's
     * sessions are ended elsewhere, the next check logs out.
     */
    @Test
    fun aSessionEndedElsewhereLogsOutAtTheNextCheck() =
        // runEmptyComposeUiTest's, with room for a whole minute of real time (its limit is one minute).
        AndroidComposeUiTestEnvironment<ComponentActivity>(testTimeout = 3.minutes) { null }.runTest {
        stub.sessionValidationMinutes(1)
        // The app has run before (its configuration is stored), and starts signed in.
        firstStart(context)
        val profiles = launchApp()
        resumeFrames()
        openHome(context, profiles)
        stub.endSessions("user@example.com")
        idleUntil(120_000) {
            generateSequence { shadowOf(context).nextStartedActivity }.any { it.component?.className == LogoutActivity::class.java.name }
        }
    }

    private companion object {
        const val TTL = 4_000L
    }
}
