/*
 * Starts the app from SplashActivity with no user, neither current nor cached, and checks that
 * Back on the onboarding shows CloseAppDialogFragment and does not finish the activity. The splash
 * runs while frames are paused, so the test can capture the activity the splash starts. The splash
 * is then torn down before frames resume. The captured intent is used to build the
 * OnboardingActivity that receives the key presses.
 */
package app.closedialog

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import app.config2.SessionRepository
import com.alrarix.cv_adrtv.onboarding.ui.OnboardingActivity
import com.alrarix.cv_adrtv.preload.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import preload.idleUntil
import preload.pauseFrames
import preload.resumeFrames
import org.junit.Rule
import preload.StandIn

/**
 * From the launcher: an anonymous start opens the onboarding as its root; Back there asks
 * before the app closes instead of closing it.
 */
@RunWith(RobolectricTestRunner::class)
class CloseAppDialogFragmentTest {
    @get:Rule
    val standIn = StandIn()

    @Before
    fun setUp() {
        // Both the current and the cached user are cleared, because the session singleton outlives
        // single tests and a sign-in from another test would change where the splash goes.
        SessionRepository.getInstance().setUser(null)
        SessionRepository.getInstance().cachedUser = null
    }

    @Test
    fun backAtTheRootShowsTheExitDialog() {
        pauseFrames()
        val start = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = start.get()
        var intent: Intent? = null
        idleUntil { intent = shadowOf(splash).nextStartedActivity; intent != null }
        // The splash has finished itself; it is destroyed as the system would.
        start.pause().stop().destroy()
        resumeFrames()
        assertEquals(OnboardingActivity::class.java.name, intent!!.component?.className)

        val activity = Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().get()
        // Key down, then key up, as a remote sends a press. The looper is then idled so that the
        // dialog's fragment transaction is committed before the lookup by tag.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = activity.supportFragmentManager.findFragmentByTag(CloseAppDialogFragment.TAG)
        assertTrue(dialog is CloseAppDialogFragment && dialog.isAdded)
        assertFalse(activity.isFinishing)
    }
}
