package analytics

import android.content.Context
import app.analytics.events.SearchEvent
import app.analytics2.LoggerSettings
import app.logging.DispatcherSingleton
import app.logging.LogAnalyticsDispatcher
import app.tracking.AppTrackingProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun clear() {
        Analytics.instance = null
    }

    private fun logLines(): List<String> =
        ShadowLog.getLogsForTag("LoggerDispatcher").map { it.msg }

    // Built as SplashActivity builds it (the Youbora and Firebase dispatchers are not in the build yet).
    private fun buildAnalytics(config: AnalyticsConfig, enabled: Boolean = true) {
        if (Analytics.instance == null) {
            Analytics.instance = Analytics(
                config,
                arrayOf<AnalyticsDispatcher>(LogAnalyticsDispatcher(enabled, context))
            )
        }
    }

    @Test
    fun searchEventReachesTheLogDispatcherWithTheEventValues() {
        ShadowLog.clear()
        buildAnalytics(AnalyticsConfig().apply { enabled = true })
        // As SearchViewModel sends it.
        Analytics.instance!!.track(SearchEvent("matrix"))

        // The search term goes only to the logger-settings provider, so the log dispatcher gets
        // the title and empty extras.
        assertEquals(
            listOf("Init Logger Analytics Dispatcher", "Tracking event search, null, null, null, {}"),
            logLines()
        )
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

    @Test
    fun aDispatcherBuiltDisabledIsNotStartedButStillReceivesEvents() {
        ShadowLog.clear()
        buildAnalytics(AnalyticsConfig(), enabled = false)
        Analytics.instance!!.track(AppTrackingProvider())
        assertEquals(listOf("Tracking event inicio_app, null, null, null, {}"), logLines())
    }

    @Test
    fun appStartEventIsBlockedForTheLoggerSettingsProviderOnly() {
        val event = AppTrackingProvider()
        assertFalse(event.isSupported(LoggerSettings.instance))
        assertTrue(event.isSupported(DispatcherSingleton.getInstance()))
    }
}
