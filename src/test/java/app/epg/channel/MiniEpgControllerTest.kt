package app.epg.channel

import android.view.KeyEvent
import android.view.View
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runEmptyComposeUiTest
import app.content.Event
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import preload.login
import preload.prepareStart
import tvplayer.channelCardIntent
import tvplayer.framesUntil
import org.junit.Rule
import preload.StandIn

/**
 * From the player the home's channel card opens (channelCardIntent): OK on the
 * remote opens the mini EPG over the player, loaded with the stand-in's events of the tuned
 * channel: the one on air and the next.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class MiniEpgControllerTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()

    @Before
    fun setUp() {
        prepareStart(context)
        login(context)
    }

    @Test
    fun okOpensTheMiniEpgWithTheEventOnAir() = runEmptyComposeUiTest {
        val player = Robolectric.buildActivity(TVPlayerActivity::class.java, channelCardIntent(context, "3001")).setup().get()
        var onAir: String? = null
        framesUntil {
            onAir = player.tvViewModel.currentProgram?.events?.firstOrNull { e -> e.isOnAir }?.eventName
            onAir != null
        }

        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        // The overlay's window (three hours) holds the event on air and the next one.
        var events: List<Event>? = null
        framesUntil {
            events = player.epgViewModel.channelsLiveData.value?.channels?.firstOrNull { c -> c.groupId == 3001 }?.events
            events != null
        }
        assertTrue(events!!.any { it.eventName == onAir && it.isOnAir })
        assertTrue(events!!.any { it.status == Event.EventStatus.FUTURE })
        assertTrue(player.miniEPG!!.isListVisible)
        assertEquals(View.VISIBLE, player.binding.miniEpgView.visibility)
    }
}
