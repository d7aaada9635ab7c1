package com.alrarix.cv_adrtv.preload.ui

import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runEmptyComposeUiTest
import com.alrarix.cv_adrtv.onboarding.ui.OnboardingActivity
import com.alrarix.cv_adrtv.profile.ui.ProfileActivity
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
import preload.pauseFrames
import org.junit.Rule
import preload.StandIn

/**
 * The start from the launcher: SplashActivity runs the preload chain against the stand-in and
 * opens the first screen.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule
    val standIn = StandIn()
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        pauseFrames()
    }

    private fun launch(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        idleUntil { next = shadowOf(splash).nextStartedActivity; next != null }
        assertTrue("$next", splash.isFinishing)
        return next!!
    }

    // Inside a compose test, whose frame clock and infinite-animation policy the splash's
    // endless loading indicator runs under; the looper alone would draw its frames forever.
    @Test
    fun anAnonymousUserLandsOnTheOnboardingAndALoggedInOneGoesOn() = runEmptyComposeUiTest {
        val first = launch()
        assertEquals(OnboardingActivity::class.java.name, first.component?.className)
        assertTrue(first.getBooleanExtra("extra_init_activity", false))

        login(context)
        val next = launch()
        assertEquals(ProfileActivity::class.java.name, next.component?.className)
    }
}
