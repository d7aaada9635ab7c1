package com.alrarix.cv_adrtv.reminder

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import app.config2.SessionRepository
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runEmptyComposeUiTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import java.time.Duration
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import tvplayer.framesUntil
import tvplayer.openOptionsOfNextEvent
import preload.login
import preload.prepareStart
import tvplayer.channelCardIntent
import tvplayer.tapText
import org.junit.Rule
import preload.StandIn

/**
 * From the player the home's channel card opens (channelCardIntent): a reminder set from the
 * options of the next event of Kids Zone is stored on the stand-in and scheduled (the home gave
 * the manager itself as its context); after zapping away, its alarm shows the reminder, and
 * "tune" goes back to that channel. The reminder outlives the first player being stopped under the
 * new one and closes after its time once that player is back in front.
 */
@OptIn(ExperimentalTestApi::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
@RunWith(RobolectricTestRunner::class)
class TVReminderManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()

    @Before
    fun setUp() {
        prepareStart(context)
        login(context)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
    }

    @Test
    fun aDueReminderTunesItsChannel() = runEmptyComposeUiTest {
        val playerRun = Robolectric.buildActivity(TVPlayerActivity::class.java, channelCardIntent(context, "3004")).setup()
        val player = playerRun.get()
        val next = openOptionsOfNextEvent(player, 3004)
        tapText(SessionRepository.getInstance().sdk.translate("panelOptions_sidemenu_item_program_button_addReminder"))

        // Stored on the stand-in, read back into the manager, and due ten minutes before the event.
        val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        framesUntil { alarms.scheduledAlarms.isNotEmpty() }
        assertEquals(next.eventName, TVReminderManager.getInstance().getCurrentReminders()!!.single().eventData.eventName)
        assertEquals(next.beginMillis - 10 * 60_000, alarms.peekNextScheduledAlarm()!!.triggerAtMs)

        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN))
        framesUntil { player.getCurrentChannelId() == "3001" }

        // The alarm clock delivers the receiver's broadcast.
        alarms.peekNextScheduledAlarm()!!.operation!!.send()
        var tune: View? = null
        framesUntil {
            tune = (player.supportFragmentManager.findFragmentByTag("ReminderDialogFragment") as DialogFragment?)?.dialog?.findViewById(R.id.option_tune)
            tune != null
        }
        tune!!.performClick()
        // The manager opens the player on the reminder's channel.
        var intent: Intent? = null
        framesUntil { intent = shadowOf(player).nextStartedActivity; intent != null }
        val tuned = Robolectric.buildActivity(TVPlayerActivity::class.java, intent).setup().get()
        framesUntil { tuned.getCurrentChannelId() == "3004" }

        // The first player, covered by the new one, is stopped before the reminder's time (the
        // metadata's 12 s) is up; back in front, the reminder closes after its time.
        playerRun.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13))
        playerRun.start().resume()
        // A second at a time: the reminder's focus, back with its window, restarts its time.
        repeat(15) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        assertNull(player.supportFragmentManager.findFragmentByTag("ReminderDialogFragment"))
    }
}
