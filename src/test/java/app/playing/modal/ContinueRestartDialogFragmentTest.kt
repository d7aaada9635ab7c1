/*
 * Shows ContinueRestartDialogFragment inside a FragmentActivity under a Compose UI test. A
 * listener records the name of each callback it receives, in order. The test clicks the translated
 * "from now" label, then checks which callbacks fired and that the fragment is gone. The labels
 * come from the SessionRepository's sdk, so its context is set first.
 */
package app.playing.modal

import android.content.ComponentName
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runAndroidComposeUiTest
import androidx.fragment.app.FragmentActivity
import app.config2.SessionRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Resume or start over: the modal the VOD player shows for a title with a bookmark offers
 * both choices; taking "from now" reports it to the player and closes the modal.
 */
@RunWith(RobolectricTestRunner::class)
class ContinueRestartDialogFragmentTest {
    @OptIn(ExperimentalTestApi::class)
    @Test
    fun fromNowIsReportedAndCloses() {
        val context = RuntimeEnvironment.getApplication()
        SessionRepository.getInstance().context = context
        // The activity must be registered with the shadow package manager before
        // runAndroidComposeUiTest can launch it.
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, FragmentActivity::class.java))
        // Keeping the calls in order means a stray dismiss or fromStart call would show up in the
        // comparison.
        val calls = mutableListOf<String>()
        val listener = object : ContinueRestartCallbacks {
            override fun onFromNow() { calls += "fromNow" }
            override fun onFromStart() { calls += "fromStart" }
            override fun dismiss() { calls += "dismiss" }
        }
        runAndroidComposeUiTest<FragmentActivity> {
            // The fragment is shown on the UI thread under the tag "continue", and that tag is
            // used to look it up afterwards.
            runOnUiThread { ContinueRestartDialogFragment(listener).show(activity!!.supportFragmentManager, "continue") }
            val sdk = SessionRepository.getInstance().sdk
            onNodeWithText(sdk.translate("playing_modal_option_button_fromTheStart")).assertExists()
            onNodeWithText(sdk.translate("playing_modal_option_button_fromNow")).performClick()
            waitForIdle()
            // Exactly one entry: on this path neither onFromStart nor the listener's dismiss is
            // called.
            assertEquals(listOf("fromNow"), calls)
            // No fragment under the tag means the modal removed itself.
            assertNull(activity!!.supportFragmentManager.findFragmentByTag("continue"))
        }
    }
}
