package com.alrarix.cv_adrtv.reminder

import android.app.AlarmManager
import android.content.Context
import android.view.KeyEvent
import android.view.View
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runEmptyComposeUiTest
import app.config2.SessionRepository
import com.alrarix.clarovideo_atv.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import preload.login
import preload.prepareStart
import stubs.BackendStub
import tvplayer.framesUntil
import tvplayer.hasText
import tvplayer.openOptionsOfNextEvent

/**
 * J24 from the player a channel card opens (the intent ItemRibbonViewModel builds): a reminder set
 * from the options of the next event of Kids Zone is stored on the stand-in and scheduled; after
 * zapping away, its alarm shows the reminder, and "tune" goes back to that channel.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class TVReminderManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var stub: BackendStub

    @Before
    fun setUp() {
        stub = BackendStub.start()
        System.setProperty("api.base_url", stub.baseUrl())
        prepareStart(context)
        login(context)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // As the signed-in home (NavigationActivity) does before it loads the reminders.
        TVReminderManager.getInstance().context = context
    }

    @After
    fun tearDown() {
        stub.stop()
        System.clearProperty("api.base_url")
        SessionRepository.getInstance().setUser(null)
        TVReminderManager.instance = null
    }

    @Test
    fun aDueReminderTunesItsChannel() = runEmptyComposeUiTest {
        val (scenario, next) = openOptionsOfNextEvent(context, "3004")
        val addReminder = SessionRepository.getInstance().sdk.translate("panelOptions_sidemenu_item_program_button_addReminder")
        framesUntil { hasText(addReminder) }
        onAllNodesWithText(addReminder).onFirst().performClick()

        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        framesUntil { alarms.scheduledAlarms.isNotEmpty() }
        assertEquals(next.eventName, TVReminderManager.getInstance().getCurrentReminders()!!.single().eventData.eventName)

        scenario.onActivity { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN)) }
        var channel = ""
        framesUntil { scenario.onActivity { channel = it.getCurrentChannelId() }; channel == "3001" }

        alarms.peekNextScheduledAlarm()!!.operation!!.send()
        var tune: View? = null
        framesUntil {
            scenario.onActivity { tune = (it.supportFragmentManager.findFragmentByTag("ReminderDialogFragment") as androidx.fragment.app.DialogFragment?)?.dialog?.findViewById(R.id.option_tune) }
            tune != null
        }
        tune!!.performClick()
        framesUntil { scenario.onActivity { channel = it.getCurrentChannelId() }; channel == "3004" }
    }
}
