package tvplayer

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.content.Event
import app.navigation.viewmodel.ItemRibbonViewModel
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import preload.click
import preload.nodeWithText
import preload.idleUntil

/**
 * The intent a channel card of the home starts: ItemRibbonClickManager.openGroup calls
 * ItemRibbonViewModel.playContent with the card's group id, which opens the TV player.
 */
fun channelCardIntent(context: Context, groupId: String): Intent {
    ItemRibbonViewModel().playContent(groupId, null)
    var next: Intent? = null
    idleUntil { next = shadowOf(context.applicationContext as android.app.Application).nextStartedActivity; next != null }
    assertEquals(TVPlayerActivity::class.java.name, next!!.component?.className)
    // idleUntil paused the frames; the player's window is attached on its first frame, which an
    // ActivityScenario launch must be able to draw.
    ShadowChoreographer.setPaused(false)
    return next!!
}

/**
 * Runs the main looper and the compositions' clock a frame at a time until [done] holds. The
 * clock does not advance on its own: the player's spinners would keep it busy for ever.
 */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.framesUntil(done: () -> Boolean) {
    mainClock.autoAdvance = false
    idleUntil {
        mainClock.advanceTimeByFrame()
        done()
    }
}

@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.hasText(text: String) = onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

/**
 * Opens the player on [groupId] with the channel card's intent, presses OK for the mini EPG and
 * clicks the channel's next event there, which opens that event's options on its own channel
 * (TVPlayerActivity.switchChannelOrWarn). Returns the player and the event.
 */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.openOptionsOfNextEvent(context: Context, groupId: String): Pair<ActivityScenario<TVPlayerActivity>, Event> {
    val scenario = ActivityScenario.launch<TVPlayerActivity>(channelCardIntent(context, groupId))
    framesUntil {
        var ready = false
        scenario.onActivity { ready = it.tvViewModel.currentProgram != null }
        ready
    }
    scenario.onActivity { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)) }
    var next: Event? = null
    framesUntil {
        scenario.onActivity {
            next = it.epgViewModel.channelsLiveData.value?.channels?.firstOrNull { c -> c.groupId.toString() == groupId }
                ?.events?.firstOrNull { e -> e.status == Event.EventStatus.FUTURE }
        }
        next != null && hasText(next!!.eventName)
    }
    onAllNodesWithText(next!!.eventName, substring = true).onFirst().performClick()
    return scenario to next!!
}

/**
 * Taps the first Compose node showing [text] once one shows (ComposeNodes: no wait for idle, which
 * the player's spinners never reach), moving the compositions' clock a frame at a time.
 */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.tapText(text: String) {
    mainClock.autoAdvance = false
    nodeWithText(text) { mainClock.advanceTimeByFrame() }.click()
}
