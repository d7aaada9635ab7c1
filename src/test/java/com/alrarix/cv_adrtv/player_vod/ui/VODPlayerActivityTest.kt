package com.alrarix.cv_adrtv.player_vod.ui

import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.view.KeyEvent
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runEmptyComposeUiTest
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ActivityScenario
import app.config2.SessionRepository
import app.endplayer.EndPlayerFragment
import app.endplayer.EndPlayerViewModel
import androidx.lifecycle.ViewModelProvider
import app.episode.ui.ControlsFragment
import app.userdata.User
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.player.exoplayer.ExoPlayerView
import com.alrarix.cv_adrtv.vcard.ui.ContentActivity
import java.io.IOException
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preload.click
import preload.idleUntil
import preload.login
import preload.nodeWithText
import preload.prepareStart
import stubs.BackendStub

/**
 * The VOD player from the detail card (ContentActivity, which the home's ribbon opens with the
 * title's `extra_group_id`): Play starts VODPlayerActivity with the intent the card builds, and the
 * player runs against the stand-in. The stand-in serves no media, so ExoPlayer never decodes:
 * each test asserts up to the player and its state.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class VODPlayerActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var stub: BackendStub
    private lateinit var user: User

    @Before
    fun setUp() {
        stub = BackendStub.start()
        System.setProperty("api.base_url", stub.baseUrl())
        SessionRepository.getInstance().context = context
        prepareStart(context)
        user = login(context)
    }

    @After
    fun tearDown() {
        stub.stop()
        System.clearProperty("api.base_url")
        SessionRepository.getInstance().setUser(null)
    }

    /** Opens the detail card of [groupId], clicks Play and opens the player with the intent the card starts. */
    private fun ComposeUiTest.playFromDetailCard(groupId: String): ActivityScenario<VODPlayerActivity> {
        val card = ActivityScenario.launch<ContentActivity>(
            Intent(context, ContentActivity::class.java).putExtra("extra_group_id", groupId))
        val play = SessionRepository.getInstance().sdk.translate("vcard_access_option_button_play")
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithContentDescription(play).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithContentDescription(play).performClick()
        var next: Intent? = null
        waitUntil(timeoutMillis = 15_000) {
            card.onActivity { next = next ?: shadowOf(it).nextStartedActivity }
            next != null
        }
        assertEquals(VODPlayerActivity::class.java.name, next!!.component!!.className)
        return ActivityScenario.launch(next!!)
    }

    /**
     * [playFromDetailCard] outside Compose's test clock, as the app runs (Robolectric's activity
     * controllers): the card's and the player's endless spinners are read and tapped through their
     * semantics trees while the main looper runs.
     */
    private fun openPlayer(groupId: String): VODPlayerActivity {
        val card = Robolectric.buildActivity(ContentActivity::class.java,
            Intent(context, ContentActivity::class.java).putExtra("extra_group_id", groupId)).setup().get()
        nodeWithText(SessionRepository.getInstance().sdk.translate("vcard_access_option_button_play")).click()
        var next: Intent? = null
        idleUntil { next = shadowOf(card).nextStartedActivity; next != null }
        val player = Robolectric.buildActivity(VODPlayerActivity::class.java, next).setup().get()
        idleUntil { mediaUri(player) != null }
        return player
    }

    /** The ExoPlayer the player's view holds, if any (a new ExoPlayer for each title). */
    private fun exoPlayerOf(activity: VODPlayerActivity): Player? {
        val view = activity.findViewById<ExoPlayerView>(R.id.exoplayer_view)!!
        return (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<PlayerView>().firstOrNull()?.player
    }

    /** The ExoPlayer the player's view holds, once it has one. */
    private fun exoPlayer(scenario: ActivityScenario<VODPlayerActivity>): Player {
        var player: Player? = null
        idleUntil {
            scenario.onActivity { activity -> player = exoPlayerOf(activity)?.takeIf { it.currentMediaItem != null } }
            player != null
        }
        return player!!
    }

    /** The URI of the media item the player's ExoPlayer holds now. */
    private fun mediaUri(activity: VODPlayerActivity): String? =
        exoPlayerOf(activity)?.currentMediaItem?.localConfiguration?.uri?.toString()

    private fun mediaUri(scenario: ActivityScenario<VODPlayerActivity>): String? {
        var uri: String? = null
        scenario.onActivity { uri = mediaUri(it) }
        return uri
    }

    private fun stand(path: String) = URL(stub.baseUrl() + path).readText()

    /** J15: getmedia's media URL goes to ExoPlayer and the controls are shown. */
    @Test
    fun playOnTheDetailCardPlaysTheStandInsMediaWithControls() = runEmptyComposeUiTest {
        val scenario = playFromDetailCard("1001")
        val player = exoPlayer(scenario)
        assertEquals(stub.baseUrl() + "media/1001/manifest.mpd", player.currentMediaItem!!.localConfiguration!!.uri.toString())
        var controls: Any? = null
        idleUntil {
            scenario.onActivity { controls = it.supportFragmentManager.findFragmentById(R.id.controls_frame) }
            controls is ControlsFragment
        }
    }

    /** J16: with a bookmark on the title, the player asks; "from now" resumes at the bookmark. */
    @Test
    fun aBookmarkedTitleAsksAndResumesFromTheBookmark() = runEmptyComposeUiTest {
        // Another device watched 20 minutes: the title's tracking URL stores the timecode.
        stand("services/tracking/timecode?group_id=1001&user_hash=${user.userHash}&timecode=1200")
        val scenario = playFromDetailCard("1001")
        val sdk = SessionRepository.getInstance().sdk
        val fromNow = sdk.translate("playing_modal_option_button_fromNow")
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(fromNow).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText(sdk.translate("playing_modal_option_button_fromTheStart")).assertExists()

        onNodeWithText(fromNow).performClick()
        val player = exoPlayer(scenario)
        assertEquals(stub.baseUrl() + "media/1001/manifest.mpd", player.currentMediaItem!!.localConfiguration!!.uri.toString())
        scenario.onActivity { assertEquals(1200, it.playerViewModel.pendingSeekPosition) }
    }

    /** J19: an HDMI unplug broadcast pauses the playing title. */
    @Test
    fun anHdmiUnplugPausesPlayback() = runEmptyComposeUiTest {
        val scenario = playFromDetailCard("1001")
        val player = exoPlayer(scenario)
        assertTrue(player.playWhenReady)

        context.sendBroadcast(Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG).putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0))
        idleUntil { !player.playWhenReady }
        assertFalse(player.playWhenReady)
    }

    /**
     * J18: in the language panel (the controls' language button), the subtitled version reloads the
     * title: getmedia is asked again with that version's content id, whose media the player then holds.
     */
    @Test
    fun choosingAnotherLanguageAsksGetmediaForThatVersion() {
        val player = openPlayer("1001")
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP))
        nodeWithText(SessionRepository.getInstance().sdk.translate("playing_playerControls_toolbar_button_language")).click()
        nodeWithText("Subtitled").click()
        idleUntil { mediaUri(player) == stub.baseUrl() + "media/1001-ES/manifest.mpd" }
        assertEquals("S-ES", player.playerViewModel.selectedLanguage.value)
    }

    /** J37: the playback's start is tracked at the stand-in, which then holds the title among the bookmarks. */
    @Test
    fun theStartOfPlaybackIsTrackedAtTheStandIn() = runEmptyComposeUiTest {
        val bookmarks = "services/user/getbookmark?group_id=1001&user_hash=${user.userHash}"
        assertFalse(stand(bookmarks).contains("\"1001\""))
        val scenario = playFromDetailCard("1001")
        exoPlayer(scenario)
        idleUntil { stand(bookmarks).contains("\"1001\"") }
    }

    /** Runs the clock [seconds] seconds on, a second at a time, letting the stand-in's answers come back. */
    private fun runClock(seconds: Int, done: () -> Boolean = { false }) {
        for (i in 0 until seconds) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(20)
        }
    }

    /**
     * J17: the player's end, as ExoPlayerView's Player.Listener receives it. It holds no decoded
     * media (Robolectric's ExoPlayer decodes none), so once READY it knows no duration and the
     * progress count finds the episode at its credits: the end player offers the next episode, which
     * the stand-in lets this account play (episodes 1 and 2 are free), and after its count it plays.
     */
    @Test
    fun theEndOfAnEpisodeOffersTheNextOneWhichThenPlays() = runEmptyComposeUiTest {
        val scenario = playFromDetailCard("2101")
        exoPlayer(scenario)
        assertEquals(stub.baseUrl() + "media/2101/manifest.mpd", mediaUri(scenario))

        scenario.onActivity { it.findViewById<ExoPlayerView>(R.id.exoplayer_view)!!.onPlaybackStateChanged(Player.STATE_READY) }
        idleUntil {
            var shown = false
            scenario.onActivity { shown = it.supportFragmentManager.findFragmentById(R.id.endplayer_frame) is EndPlayerFragment }
            shown
        }
        scenario.onActivity {
            val endPlayer = it.supportFragmentManager.findFragmentById(R.id.endplayer_frame)!!
            assertEquals("2102", ViewModelProvider(endPlayer)[EndPlayerViewModel::class.java].getContentLiveData().value!!.common!!.id)
        }
        runClock(20) { mediaUri(scenario) == stub.baseUrl() + "media/2102/manifest.mpd" }
        idleUntil { mediaUri(scenario) == stub.baseUrl() + "media/2102/manifest.mpd" }
    }

    /**
     * J38: with advertising on (the stand-in's ott mode), a free title plays through its freemium
     * button, so the player asks the stand-in for the title's campaign and gives its ad tag to the
     * player's ads loader. No ad is served: the ad request fails, and the player goes on with the
     * content as it does when an ad fails (no ad is played, playback stays requested).
     */
    @Test
    fun aFailedAdGoesOnToTheContent() = runEmptyComposeUiTest {
        stub.ottMode(true)
        prepareStart(context)
        login(context)
        val scenario = playFromDetailCard("1001")
        val player = exoPlayer(scenario) as ExoPlayer
        val adTag = player.currentMediaItem!!.localConfiguration!!.adsConfiguration!!.adTagUri.toString()
        assertEquals(stub.baseUrl() + "media/ad-1001/manifest.mpd", adTag)

        val adErrors = mutableListOf<Throwable>()
        player.addAnalyticsListener(object : AnalyticsListener {
            override fun onLoadError(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo,
                                     mediaLoadData: MediaLoadData, error: IOException, wasCanceled: Boolean) {
                if (error is AdsMediaSource.AdLoadException) adErrors += error
            }
        })
        // The ads loader waits 10 s for an answer.
        repeat(11) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        idleUntil { adErrors.isNotEmpty() }
        assertFalse(player.isPlayingAd)
        assertTrue(player.playWhenReady)
        assertEquals(stub.baseUrl() + "media/1001/manifest.mpd", mediaUri(scenario))
    }
}
