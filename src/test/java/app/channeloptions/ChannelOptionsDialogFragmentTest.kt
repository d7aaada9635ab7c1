package app.channeloptions

import app.config2.SessionRepository
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.text.AnnotatedString
import preload.click
import androidx.compose.ui.test.runEmptyComposeUiTest
import com.alrarix.cv_adrtv.reminder.TVReminderManager
import androidx.fragment.app.Fragment
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tvplayer.framesUntil
import tvplayer.openOptionsOfNextEvent
import preload.composeNodes
import preload.login
import preload.texts
import preload.prepareStart
import tvplayer.channelCardIntent
import tvplayer.tapText
import java.net.URL
import org.junit.Rule
import preload.StandIn

/**
 * From the player the home's channel card opens (channelCardIntent): OK opens the mini EPG,
 * choosing the next event of the channel opens its options; "add favourite" stores the channel
 * among the account's favourite channels on the stand-in (the list the home's favourite channels
 * row loads); the record button records the event on the stand-in; "lock channel" stores the
 * channel among the account's blocked channels there, and unblocking it asks for the PIN.
 */
@OptIn(ExperimentalTestApi::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
@RunWith(RobolectricTestRunner::class)
class ChannelOptionsDialogFragmentTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()
    private val stub get() = standIn.stub

    @Before
    fun setUp() {
        prepareStart(context)
        login(context)
    }

    private fun translate(key: String) = SessionRepository.getInstance().sdk.translate(key)

    private fun userHash() = SessionRepository.getInstance().currentUser!!.userHash

    @Test
    fun theOptionsOfAnEventMakeItsChannelAFavourite() = runEmptyComposeUiTest {
        val player = Robolectric.buildActivity(TVPlayerActivity::class.java, channelCardIntent(context, "3001")).setup().get()
        openOptionsOfNextEvent(player, 3001)

        tapText(translate("panelOptions_sidemenu_item_channel_button_addFavorite"))
        val favourites = stub.baseUrl() + "services/user/favorited?live=true&user_hash=" + userHash()
        framesUntil { URL(favourites).readText().contains("News 24") }
    }

    @Test
    fun theRecordButtonOfAnEventRecordsItAndTheOptionsShowItRecorded() = runEmptyComposeUiTest {
        val player = Robolectric.buildActivity(TVPlayerActivity::class.java, channelCardIntent(context, "3001")).setup().get()
        val next = openOptionsOfNextEvent(player, 3001)
        tapText(translate("panelOptions_sidemenu_item_program_button_recordPresentEvent"))
        val recordings = stub.baseUrl() + "services/recordings/list?user_hash=" + userHash()
        framesUntil { URL(recordings).readText().contains(next.eventName) }
        // The options reload the recordings when they close; the series' episodes come with them.
        // Opened again for the event (as the mini EPG opens them), they offer to undo its recording.
        framesUntil { SessionRepository.getInstance().episodesMap.isNotEmpty() }
        player.showProgramOptions(next)
        // Cancel, stop or delete, as the event is ahead, on air or over by the app's clock.
        val recorded = listOf("cancelRecording", "stopRecording", "deleteRecording").map { translate("panelOptions_sidemenu_item_program_button_$it") }
        framesUntil { composeNodes().any { n -> n.texts().any { it in recorded } } }
    }

    @Test
    fun theOptionsOfAnEventBlockItsChannelAndUnblockItWithThePin() = runEmptyComposeUiTest {
        val player = Robolectric.buildActivity(TVPlayerActivity::class.java, channelCardIntent(context, "3001")).setup().get()
        val next = openOptionsOfNextEvent(player, 3001)

        tapText(translate("panelOptions_sidemenu_item_channel_button_lockChannel"))
        val pin = stub.baseUrl() + "services/user/parentalpin/data?user_hash=" + userHash()
        val blocked = Regex("\"groups\"\\s*:\\s*\\[[^\\]]*3001")
        framesUntil { blocked.containsMatchIn(URL(pin).readText()) }
        // Opened again (as the mini EPG opens them) once the app holds the channel as blocked, the
        // options unblock it, which asks for the PIN (LOCK_CHANNEL); the stand-in checks it.
        framesUntil { SessionRepository.getInstance().containsId(3001) }
        player.showProgramOptions(next)
        tapText(translate("panelOptions_sidemenu_item_channel_button_unlockChannel"))
        framesUntil { composeNodes().any { SemanticsActions.SetText in it.config } }
        for (text in listOf("", "1234")) {
            composeNodes().last { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
            framesUntil { composeNodes().count { "*" in it.texts() } == text.length }
        }
        val unlock = translate("lockChannel_access_option_button_unlock")
        composeNodes().last { SemanticsActions.OnClick in it.config && unlock in it.texts() }.click()
        framesUntil { !blocked.containsMatchIn(URL(pin).readText()) }
    }

    /**
     * The options offer to turn off a reminder the account had; before the user presses it, the
     * reminder is deleted on another device and the app's reminder list reloads without it. The
     * press finds nothing to delete, and the player is not left under the loading dialog.
     */
    @Test
    fun turningOffAReminderDeletedElsewhereLeavesNoLoadingOverThePlayer() = runEmptyComposeUiTest {
        val player = Robolectric.buildActivity(TVPlayerActivity::class.java, channelCardIntent(context, "3004")).setup().get()
        val next = openOptionsOfNextEvent(player, 3004)
        tapText(translate("panelOptions_sidemenu_item_program_button_addReminder"))
        val reminders = { TVReminderManager.getInstance().getCurrentReminders().orEmpty() }
        framesUntil { reminders().isNotEmpty() }
        player.showProgramOptions(next)
        val turnOff = translate("panelOptions_sidemenu_item_program_button_deleteReminder")
        framesUntil { composeNodes().any { turnOff in it.texts() } }

        URL(stub.baseUrl() + "services/user/reminder/delete?user_hash=" + userHash() + "&reminder_id=" + reminders().single().reminderId).readText()
        TVReminderManager.getInstance().refreshReminders()
        framesUntil { reminders().isEmpty() }
        // A loading the player showed while tuning may still be there; the press must leave none of its own.
        val loadings = { player.supportFragmentManager.fragments.filter { it.tag == "loading" } }
        val before = loadings()
        tapText(turnOff)
        var frames = 0
        framesUntil { ++frames == 10 }
        assertEquals("a loading dialog left over the player", emptyList<Fragment>(), loadings() - before.toSet())
    }
}
