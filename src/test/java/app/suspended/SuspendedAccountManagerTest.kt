package app.suspended

import android.content.Intent
import android.os.Looper
import java.time.Duration
import androidx.lifecycle.lifecycleScope
import com.alrarix.cv_adrtv.profile.ui.ProfileActivity
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preload.firstStart
import preload.idleUntil
import preload.launchApp
import preload.login
import org.junit.Rule
import preload.StandIn

/**
 * From the launcher: the profile screen the splash opens checks the account; one that the
 * stand-in marks suspended gets the suspended dialog, and the check after the suspension is lifted
 * goes on to the profiles. A suspension that the check finds while the app is in the background
 * brings no crash, and the dialog comes at a check after the app is back.
 */
@RunWith(RobolectricTestRunner::class)
class SuspendedAccountManagerTest {
    @get:Rule
    val standIn = StandIn()
    private val stub get() = standIn.stub
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aSuspendedAccountGetsTheDialogUntilTheSuspensionIsLifted() {
        firstStart(context)
        stub.suspendAccount("user@example.com", true)
        login(context)
        val intent = launchApp()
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

    @Test
    fun anAccountSuspendedWhileTheAppIsInTheBackgroundGetsTheDialogOnceTheAppIsBack() {
        // An exception no one catches on the main thread is what ends the app on a device.
        val crashes = mutableListOf<Throwable>()
        val main = Thread.currentThread()
        val previous = main.uncaughtExceptionHandler
        main.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            firstStart(context)
            login(context)
            val controller = Robolectric.buildActivity(ProfileActivity::class.java, launchApp()).setup()
            val profiles = controller.get()
            fun checking() = profiles.lifecycleScope.coroutineContext.job.children.any()
            idleUntil { !checking() }

            // In the background the account is suspended: the check one interval later answers
            // while the profiles are stopped.
            controller.pause().stop()
            stub.suspendAccount("user@example.com", true)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30))
            idleUntil { !checking() }
            assertEquals(emptyList<Throwable>(), crashes)

            // Back in front, the next check shows the dialog.
            controller.start().resume()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30))
            idleUntil { profiles.supportFragmentManager.findFragmentByTag("SuspendedAccountDialogFragment")?.isAdded == true }
        } finally {
            main.uncaughtExceptionHandler = previous
        }
    }
}
