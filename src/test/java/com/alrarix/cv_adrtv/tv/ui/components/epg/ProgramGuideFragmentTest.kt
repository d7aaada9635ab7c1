package com.alrarix.cv_adrtv.tv.ui.components.epg

import android.os.Looper
import android.widget.TextView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runEmptyComposeUiTest
import app.config2.SessionRepository
import com.alrarix.cv_adrtv.navigation.ui.nodeShowing
import com.alrarix.cv_adrtv.navigation.ui.views
import com.alrarix.cv_adrtv.tv.ui.TVPlayerActivity
import com.google.gson.JsonParser
import epg.options.EpgGridOptionsDialogFragment
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import preload.click
import preload.login
import preload.prepareStart
import tvplayer.channelCardIntent
import tvplayer.framesUntil
import org.junit.Rule
import preload.StandIn

/**
 * From the player the home's channel card opens (channelCardIntent): the guide
 * button of the player's controls opens the program guide, whose rows hold the stand-in's events
 * of the current window; an event's options offer the categories, and "Free channels" leaves the
 * stand-in's free channels; choosing the event on air of another channel tunes that channel.
 * Without favourite channels, "Favourites" shows a notice that outlives the app going to the
 * background and closes after its time once the app is back.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class ProgramGuideFragmentTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()
    private val stub get() = standIn.stub

    @Before
    fun setUp() {
        prepareStart(context)
        login(context)
    }

    /** The name of the event on air on [groupId], as the stand-in's guide gives it. */
    private fun onAir(groupId: String): String =
        JsonParser.parseString(URL(stub.baseUrl() + "services/epg/channel?group_id=$groupId").readText())
            .asJsonObject["response"].asJsonObject["channels"].asJsonArray[0].asJsonObject["event"].asJsonObject["name"].asString

    @Test
    fun theGuideShowsTheEventsOnAirFiltersByCategoryAndTunesTheChosenChannel() = runEmptyComposeUiTest {
        val player = Robolectric.buildActivity(TVPlayerActivity::class.java, channelCardIntent(context, "3001")).setup().get()
        val sdk = SessionRepository.getInstance().sdk
        nodeShowing(sdk.translate("playing_playerControls_toolbar_button_guide")).click()

        val guide = player.fullEpgFragment!!
        fun cells() = guide.view?.let { views(guide.programGuideGridView()) }.orEmpty().filterIsInstance<TextView>()
        val news = onAir("3001")
        val sports = onAir("3002")
        framesUntil { cells().any { it.text == news } && cells().any { it.text == sports } }

        // A long press on an event opens its options; the categories (its first click is the
        // release of the key that opened the options) offer the stand-in's guide categories.
        cells().first { it.text == news }.performLongClick()
        val categories = nodeShowing(sdk.translate("filterSelector_modal_option_button_categorieSelector"))
        categories.click()
        categories.click()
        var dialog: EpgGridOptionsDialogFragment? = null
        // The categories are image buttons described by their names.
        fun free() = dialog?.view?.let { views(it) }.orEmpty().firstOrNull { it.contentDescription == "Free channels" }
        framesUntil {
            dialog = player.supportFragmentManager.findFragmentByTag("epg_categories") as? EpgGridOptionsDialogFragment
            free() != null
        }
        free()!!.performClick()
        framesUntil { guide.programGuideWindow.channels.map { it.id } == listOf("3001", "3004") }

        val other = onAir("3004")
        framesUntil { cells().any { it.text == other } }
        cells().first { it.text == other }.performClick()
        framesUntil { player.getCurrentChannelId() == "3004" }
        assertNull(player.fullEpgFragment)
    }

    @Test
    fun theNoFavouritesNoticeSurvivesTheAppGoingToTheBackgroundAndClosesAfterItsReturn() = runEmptyComposeUiTest {
        val controller = Robolectric.buildActivity(TVPlayerActivity::class.java, channelCardIntent(context, "3001")).setup()
        val player = controller.get()
        val sdk = SessionRepository.getInstance().sdk
        nodeShowing(sdk.translate("playing_playerControls_toolbar_button_guide")).click()
        val guide = player.fullEpgFragment!!
        val news = onAir("3001")
        fun cells() = guide.view?.let { views(guide.programGuideGridView()) }.orEmpty().filterIsInstance<TextView>()
        framesUntil { cells().any { it.text == news } }

        // The user has no favourite channels: "Favourites" in an event's options only tells so.
        cells().first { it.text == news }.performLongClick()
        nodeShowing(sdk.translate("filterSelector_modal_option_button_favoritesSelector")).click()
        framesUntil { player.optionNotification?.isAdded == true }

        // The app goes to the background before the notice's time (the metadata's 12 s) is up.
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13))
        assertNotNull(player.optionNotification)

        // Back in front, the notice closes after its time.
        controller.start().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13))
        assertNull(player.supportFragmentManager.findFragmentByTag("option_notification"))
    }
}
