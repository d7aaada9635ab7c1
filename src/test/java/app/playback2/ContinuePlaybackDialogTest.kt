package app.playback2

import android.content.ComponentName
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runAndroidComposeUiTest
import androidx.fragment.app.FragmentActivity
import app.config2.SessionRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The "still watching?" prompt (J19): it opens with the focus on "keep watching" (reported through the
 * fourth callback, which the modal takes as onFocus), keeping on reports onContinue, leaving reports
 * onResult(false).
 */
@RunWith(RobolectricTestRunner::class)
class ContinuePlaybackDialogTest {
    @OptIn(ExperimentalTestApi::class)
    @Test
    fun theChoicesReachThePlayer() {
        val context = RuntimeEnvironment.getApplication()
        SessionRepository.getInstance().context = context
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(context, FragmentActivity::class.java))
        val calls = mutableListOf<String>()
        runAndroidComposeUiTest<FragmentActivity> {
            runOnUiThread {
                ContinuePlaybackDialog(true, { calls += "continue" }, { calls += "result $it" }, { calls += "focus" })
                    .show(activity!!.supportFragmentManager, "still_watching")
            }
            val sdk = SessionRepository.getInstance().sdk
            onNodeWithText(sdk.translate("continuePlayback_modal_title_label")).assertExists()
            onNodeWithText(sdk.translate("continuePlayback_modal_option_button_continueToSee")).performClick()
            onNodeWithText(sdk.translate("continuePlayback_modal_option_button_back")).performClick()
            waitForIdle()
            assertEquals(listOf("focus", "continue", "result false"), calls)
        }
    }
}
