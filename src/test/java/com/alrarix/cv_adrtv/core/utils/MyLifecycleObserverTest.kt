package com.alrarix.cv_adrtv.core.utils

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runEmptyComposeUiTest
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import app.contentlabel.BGMonitor
import com.alrarix.cv_adrtv.navigation.ui.openHome
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import preload.idleUntil
import preload.login
import preload.prepareStart
import org.junit.Rule
import preload.StandIn

/**
 * The auto-close in the background: when the app goes to the background from the home, the
 * process's lifecycle (ProcessLifecycleOwner, observed by MyLifecycleObserver) starts the
 * background monitor's job, which would close the app an hour later; coming back cancels it.
 * The hour itself is not waited for: its end (finishAffinity and exitProcess) would end the test's
 * JVM.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class MyLifecycleObserverTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()

    @Before
    fun setUp() {
        prepareStart(context)
        login(context)
    }

    @After
    fun tearDown() {
        // Never left to run out: its end would exit the JVM.
        BGMonitor.instance?.scope?.cancel()
    }

    @Test
    fun theBackgroundStartsTheCloseTimerAndComingBackCancelsIt() = runEmptyComposeUiTest {
        // The process's start installs the app's providers (Robolectric doesn't): the startup
        // provider attaches ProcessLifecycleOwner to the application.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        val homeRun = openHome(context)
        idleUntil { ProcessLifecycleOwner.get().lifecycle.currentState == Lifecycle.State.RESUMED }
        assertNull(BGMonitor.instance?.scope)

        // Home pressed: the home stops, and ProcessLifecycleOwner tells its observers after its
        // delay (700 ms on the main looper).
        homeRun.pause().stop()
        idleUntil { BGMonitor.instance?.scope?.isActive == true }
        val closeTimer = BGMonitor.instance!!.scope!!

        homeRun.restart().resume()
        idleUntil { ProcessLifecycleOwner.get().lifecycle.currentState == Lifecycle.State.RESUMED }
        assertTrue(closeTimer.isCancelled)
        assertNull(BGMonitor.instance!!.scope)
    }
}
