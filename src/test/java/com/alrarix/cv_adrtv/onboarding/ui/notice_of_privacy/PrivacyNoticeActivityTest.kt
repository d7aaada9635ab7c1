package com.alrarix.cv_adrtv.onboarding.ui.notice_of_privacy

import android.content.Intent
import android.os.Looper
import java.time.Duration
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runEmptyComposeUiTest
import app.config2.SessionRepository
import com.alrarix.cv_adrtv.preload.ui.SplashActivity
import com.alrarix.cv_adrtv.profile.ui.ProfileActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowChoreographer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preload.firstStart
import preload.idleUntil
import preload.pauseFrames
import preload.login
import preload.prepareStart
import ui.privacy.PrivacyNoticeGate
import org.junit.Rule
import preload.StandIn

/**
 * From the launcher: a signed-in user who has not accepted the terms is sent by the start to
 * the privacy notice; ticking the box and continuing records the acceptance on the stand-in and
 * goes on to the profiles.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class PrivacyNoticeActivityTest {
    @get:Rule
    val standIn = StandIn()
    private val stub get() = standIn.stub
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun acceptingTheNoticeRecordsItAndGoesOnToTheProfiles() = runEmptyComposeUiTest {
        // An account registered elsewhere without accepting the terms, then signed in on this device.
        val form = FormBody.Builder().add("email", "terms@example.com").add("password", "secret1").add("accepterms", "0").build()
        OkHttpClient().newCall(Request.Builder().url(stub.baseUrl() + "services/user/register").post(form).build()).execute().close()
        firstStart(context)
        prepareStart(context)
        login(context, "terms@example.com", "secret1")

        pauseFrames()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        var notice: Intent? = null
        idleUntil { notice = shadowOf(splash.get()).nextStartedActivity; notice != null }
        // The splash has finished itself; it is destroyed as the system would.
        splash.pause().stop().destroy()
        // Its endless animation gone, frames run again: a new window is attached on its first
        // frame, which Compose's idling waits for.
        ShadowChoreographer.setPaused(false)
        assertEquals(PrivacyNoticeActivity::class.java.name, notice!!.component?.className)
        assertEquals(PrivacyNoticeGate.Destination.PROFILES, notice!!.getSerializableExtra("next_flow"))

        val activity = Robolectric.buildActivity(PrivacyNoticeActivity::class.java, notice).setup().get()
        val sdk = SessionRepository.getInstance().sdk
        waitUntil(timeoutMillis = 15_000) { has(sdk.translate("noticePrivacy_popupContinue_option_button")) }
        // The box itself, beside its label: a click on the row's middle lands on the label, which does nothing.
        onAllNodes(hasClickAction() and hasAnySibling(hasText(sdk.translate("noticePrivacy_popupValidate_label").trim())), useUnmergedTree = true).onLast().performClick()
        onNodeWithText(sdk.translate("noticePrivacy_popupContinue_option_button")).performClick()

        var next: Intent? = null
        waitUntil(timeoutMillis = 15_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            next = next ?: shadowOf(activity).nextStartedActivity
            next != null
        }
        assertEquals(ProfileActivity::class.java.name, next!!.component?.className)
        assertEquals(1, login(context, "terms@example.com", "secret1").acceptedTerms)
    }

    /** Whether [text] is on screen; false until the screen's first frame has attached its Compose view. */
    private fun ComposeUiTest.has(text: String): Boolean {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        return runCatching { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }.getOrDefault(false)
    }

}
