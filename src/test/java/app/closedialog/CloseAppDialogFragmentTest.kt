package app.closedialog

import android.content.Intent
import androidx.test.core.app.ActivityScenario
import com.alrarix.cv_adrtv.onboarding.ui.OnboardingActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/**
 * J34: Back on the first screen of the onboarding, opened as the splash opens it for an anonymous
 * user, asks before the app closes instead of closing it.
 */
@RunWith(RobolectricTestRunner::class)
class CloseAppDialogFragmentTest {
    @Test
    fun backAtTheRootShowsTheExitDialog() {
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent(context, OnboardingActivity::class.java).putExtra("extra_init_activity", true)
        ActivityScenario.launch<OnboardingActivity>(intent).onActivity { activity ->
            @Suppress("DEPRECATION")
            activity.onBackPressed()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = activity.supportFragmentManager.findFragmentByTag(CloseAppDialogFragment.TAG)
            assertTrue(dialog is CloseAppDialogFragment && dialog.isAdded)
            assertTrue(!activity.isFinishing)
        }
    }
}
