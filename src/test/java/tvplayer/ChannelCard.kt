package tvplayer

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import app.content.Event
import com.alrarix.cv_adrtv.navigation.ui.openHome
import com.alrarix.cv_adrtv.navigation.ui.cards
import com.alrarix.cv_adrtv.navigation.ui.views
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import preload.click
import preload.composeNodes
import preload.nodeWithText
import preload.idleUntil
import preload.texts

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

/**
 * Taps the first Compose node showing [text] once one shows (ComposeNodes: no wait for idle, which
 * the player's spinners never reach), moving the compositions' clock a frame at a time.
 */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.tapText(text: String) {
    mainClock.autoAdvance = false
    nodeWithText(text) { mainClock.advanceTimeByFrame() }.click()
}

/**
 * Opens the options of the next event on [player]'s channel [groupId] as a user does: OK for the
 * mini EPG, which lists the channel's events, then a tap on the first one still ahead.
 */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.openOptionsOfNextEvent(player: TVPlayerActivity, groupId: Int): Event {
    framesUntil { player.tvViewModel.currentProgram != null }
    player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
    var next: Event? = null
    framesUntil {
        next = player.epgViewModel.channelsLiveData.value?.channels?.firstOrNull { it.groupId == groupId }
            ?.events?.firstOrNull { it.status == Event.EventStatus.FUTURE }
        next != null
    }
    // The overlay hides itself after a while; OK brings it back, as a user would press it again.
    framesUntil {
        if (player.miniEPG?.isListVisible != true) player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        composeNodes().any { n -> n.texts().any { next!!.eventName in it } }
    }
    tapText(next!!.eventName)
    return next!!
}

