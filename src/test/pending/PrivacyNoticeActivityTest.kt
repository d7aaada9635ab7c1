package com.alrarix.cv_adrtv.onboarding.ui.notice_of_privacy

import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runEmptyComposeUiTest
import androidx.test.core.app.ActivityScenario
import app.config2.SessionRepository
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.preload.ui.SplashActivity
import com.alrarix.cv_adrtv.profile.ui.ProfileActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preload.idleUntil
import preload.login
import preload.prepareStart
import stubs.BackendStub
import ui.privacy.PrivacyNoticeGate

/**
 * J2 from the launcher: a signed-in user who has not accepted the terms is sent by the start to
 * the privacy notice; ticking the box and continuing records the acceptance on the stand-in and
 * goes on to the profiles.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class PrivacyNoticeActivityTest {
    private val stub: BackendStub = BackendStub.start()
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        System.setProperty("api.base_url", stub.baseUrl())
    }

    @After
    fun tearDown() {
        stub.stop()
        System.clearProperty("api.base_url")
        SessionRepository.getInstance().setUser(null)
    }

    @Test
    fun acceptingTheNoticeRecordsItAndGoesOnToTheProfiles() = runEmptyComposeUiTest {
        // An account registered elsewhere without accepting the terms, then signed in on this device.
        val form = FormBody.Builder().add("email", "terms@example.com").add("password", "secret1").add("accepterms", "0").build()
        OkHttpClient().newCall(Request.Builder().url(stub.baseUrl() + "services/user/register").post(form).build()).execute().close()
        prepareStart(context)
        login(context, "terms@example.com", "secret1")

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var notice: Intent? = null
        idleUntil { notice = shadowOf(splash).nextStartedActivity; notice != null }
        assertEquals(PrivacyNoticeActivity::class.java.name, notice!!.component?.className)
        assertEquals(PrivacyNoticeGate.Destination.PROFILES, notice!!.getSerializableExtra("next_flow"))

        val scenario = ActivityScenario.launch<PrivacyNoticeActivity>(notice)
        val sdk = SessionRepository.getInstance().sdk
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(sdk.translate("noticePrivacy_popupContinue_option_button")).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithContentDescription(context.getString(R.string.check_box_terms_and_conditions_content_description)).performClick()
        onNodeWithText(sdk.translate("noticePrivacy_popupContinue_option_button")).performClick()

        var next: Intent? = null
        waitUntil(timeoutMillis = 15_000) {
            scenario.onActivity { next = next ?: shadowOf(it).nextStartedActivity }
            next != null
        }
        assertEquals(ProfileActivity::class.java.name, next!!.component?.className)
        assertEquals(1, login(context, "terms@example.com", "secret1").acceptedTerms)
    }
}
