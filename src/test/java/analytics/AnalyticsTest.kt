package analytics

import android.content.Context
import app.analytics.events.SearchEvent
import app.logging.DispatcherSingleton
import app.logging.LogAnalyticsDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runEmptyComposeUiTest
import app.config2.SessionRepository
import com.alrarix.cv_adrtv.onboarding.ui.OnboardingActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.alrarix.cv_adrtv.preload.ui.SplashActivity
import preload.idleUntil
import preload.pauseFrames
import preload.resumeFrames
import stubs.BackendStub

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
// A TV's screen (1920x1080): the rows and buttons of the screens are all on it.
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class AnalyticsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun clear() {
        Analytics.instance = null
    }

    private fun logLines(): List<String> =
        ShadowLog.getLogsForTag("LoggerDispatcher").map { it.msg }

    // The log dispatcher alone, built as SplashActivity builds it, for the rules of Analytics.track.
    private fun buildAnalytics(config: AnalyticsConfig) {
        if (Analytics.instance == null) {
            Analytics.instance = Analytics(
                config,
                arrayOf<AnalyticsDispatcher>(LogAnalyticsDispatcher(true, context))
            )
        }
    }

    private fun t(key: String) = SessionRepository.getInstance().sdk.translate(key)

    private fun ComposeUiTest.click(key: String) {
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(t(key)).fetchSemanticsNodes().isNotEmpty() }
        // A step's screen is added over the one before it: the last one shown is the one clicked.
        onAllNodesWithText(t(key)).onLast().performClick()
    }

    /** The login fields are platform EditTexts inside Compose: the text is typed into the shown one. */
    private fun ComposeUiTest.typeInto(activity: OnboardingActivity, text: String) {
        var field: EditText? = null
        // The screen's fragment comes in a transaction that the main looper runs (waitForIdle).
        waitUntil(timeoutMillis = 15_000) { waitForIdle(); field = activity.window.decorView.editTexts().lastOrNull { it.isShown }; field != null }
        field!!.setText(text)
        waitForIdle()
    }

    private fun View.editTexts(): List<EditText> = when (this) {
        is EditText -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).editTexts() }
        else -> emptyList()
    }

    /**
     * From the launcher: an anonymous start builds Analytics with the log, Youbora and Firebase
     * dispatchers and sends the app-start event; logging in on the onboarding the start opens (with
     * the intent it built) sends the login event. Both reach the dispatchers without a failure, and
     * the log dispatcher shows them.
     */
    @Test
    fun theEventsOfTheStartAndTheLoginReachTheDispatchersAnalyticsHolds() = runEmptyComposeUiTest {
        val stub = BackendStub.start()
        System.setProperty("api.base_url", stub.baseUrl())
        try {
            // A new process: no Analytics and no session user yet.
            Analytics.instance = null
            SessionRepository.getInstance().setUser(null)
            SessionRepository.getInstance().cachedUser = null
            ShadowLog.clear()
            pauseFrames()
            val start = Robolectric.buildActivity(SplashActivity::class.java).setup()
            var onboarding: Intent? = null
            idleUntil { onboarding = shadowOf(start.get()).nextStartedActivity; onboarding != null }
            // The splash has finished itself; it is destroyed as the system would.
            start.pause().stop().destroy()
            resumeFrames()
            val activity = Robolectric.buildActivity(OnboardingActivity::class.java, onboarding).setup().get()

            click("landing_menu_option_button_login")
            typeInto(activity, "user@example.com")
            click("login_access_option_button_next")
            waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(t("login_password_description_label")).fetchSemanticsNodes().isNotEmpty() }
            typeInto(activity, "password")
            click("login_access_option_button_next")
            var next: Intent? = null
            waitUntil(timeoutMillis = 15_000) { waitForIdle(); next = next ?: shadowOf(activity).nextStartedActivity; next != null }

            assertEquals(
                listOf(
                    "Init Logger Analytics Dispatcher",
                    "Tracking event inicio_app, null, null, null, {}",
                    "Tracking event login, null, null, null, {}"
                ),
                logLines()
            )
            // No dispatcher (Firebase, Youbora) failed on an event.
            assertEquals(emptyList<String>(), ShadowLog.getLogsForTag("Analytics").map { it.msg })
        } finally {
            stub.stop()
            System.clearProperty("api.base_url")
        }
    }

    @Test
    fun aDispatcherSwitchedOffInTheConfigGetsNothing() {
        ShadowLog.clear()
        val config = AnalyticsConfig()
        buildAnalytics(config)
        config.pluginStates[DispatcherSingleton.getInstance()] = false
        Analytics.instance!!.track(SearchEvent("matrix"))
        assertEquals(listOf("Init Logger Analytics Dispatcher"), logLines())
    }
}
