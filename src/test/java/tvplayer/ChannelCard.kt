package tvplayer

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.content.Event
import com.alrarix.cv_adrtv.navigation.ui.openHome
import com.alrarix.cv_adrtv.navigation.ui.cards
import com.alrarix.cv_adrtv.navigation.ui.views
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import preload.click
import preload.nodeWithText
import preload.idleUntil

/**
 * The intent that starts the player as a signed-in user opens it: the home ([openHome]), its
 * menu's "Live TV", and OK on the channel card of [groupId] there (RibbonsFragment's click on a
 * channel card: ItemRibbonClickManager.openGroup, ItemRibbonViewModel.playContent). The home is
 * left paused and stopped under the player, as Android leaves it.
 */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.channelCardIntent(context: Context, groupId: String): Intent {
    val controller = openHome(context)
    val home = controller.get()
    fun liveTv() = views(home.binding.navigationBar).firstOrNull { (it as? TextView)?.text == "Live TV" }
    idleUntil { liveTv() != null }
    generateSequence(liveTv()) { it.parent as? View }.first { it.isFocusable }.apply { requestFocus() }.performClick()
    // The menu keeps the focus; the card is chosen as a click on it.
    idleUntil { home.cards("channel#$groupId").isNotEmpty() }
    home.cards("channel#$groupId").first().performClick()
    var next: Intent? = null
    idleUntil { next = shadowOf(home).nextStartedActivity ?: shadowOf(home.application).nextStartedActivity; next != null }
    assertEquals(TVPlayerActivity::class.java.name, next!!.component?.className)
    controller.pause().stop()
    // idleUntil paused the frames; the player's window is attached on its first frame, which an
    // ActivityScenario launch must be able to draw.
    ShadowChoreographer.setPaused(false)
    return next!!
}

/**
 * Runs the main looper and the compositions' clock a frame at a time until [done] holds. The
 * clock does not advance on its own: the player's spinners would keep it busy for ever. Each
 * step also tells the compositions of the state the screens changed (a LiveData they observe):
 * in a process Compose's GlobalSnapshotManager does it on AndroidUiDispatcher.Main, but that
 * dispatcher lives as long as the JVM and runs no more after the first test (Robolectric's reset
 * of the main looper drops the message it waits for), so the mini EPG, shown by a LiveData,
 * stayed empty unless some layout pass happened to send them.
 */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.framesUntil(done: () -> Boolean) {
    mainClock.autoAdvance = false
    idleUntil {
        Snapshot.sendApplyNotifications()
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
