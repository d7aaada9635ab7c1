package app.suspended

import android.content.Intent
import android.os.Looper
import java.time.Duration
import com.alrarix.cv_adrtv.profile.ui.ProfileActivity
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
 * goes on to the profiles.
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
}
