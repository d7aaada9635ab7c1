package com.alrarix.cv_adrtv.player_vod.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import ads.AdEventHandler
import ads.PlayerManager
import com.google.ads.interactivemedia.v3.api.AdEvent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runEmptyComposeUiTest
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import androidx.media3.ui.PlayerView
import androidx.test.platform.app.InstrumentationRegistry
import app.config2.SessionRepository
import app.session2.PipManager
import app.parental.PinType
import app.ralvonor.putUnderPin
import app.ralvonor.typePin
import com.alrarix.cv_adrtv.navigation.ui.buttonShowing
import org.junit.Assert.assertNull
import app.endplayer.EndPlayerFragment
import app.endplayer.EndPlayerViewModel
import androidx.lifecycle.ViewModelProvider
import app.episode.ui.ControlsFragment
import app.userdata.User
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.navigation.ui.nodeShowing
import com.alrarix.cv_adrtv.navigation.ui.openHome
import com.alrarix.cv_adrtv.navigation.ui.pressOkOn
import com.alrarix.cv_adrtv.navigation.ui.views
import com.alrarix.cv_adrtv.player.exoplayer.ExoPlayerView
import com.alrarix.cv_adrtv.vcard.ui.ContentActivity
import java.io.IOException
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import preload.click
import preload.composeNodes
import preload.firstStart
import preload.texts
import preload.idleUntil
import preload.login
import preload.prepareStart
import preload.resumeFrames
import org.junit.Rule
import preload.StandIn

/**
 * The VOD player as a signed-in user reaches it from the home (see openHome): OK on a title's card
 * opens its detail card (ContentActivity, with the intent the home builds), Play there starts
 * VODPlayerActivity with the intent the card builds, and the player runs against the stand-in,
 * whose media (a PCM WAV) ExoPlayer plays without device decoders.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class VODPlayerActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()
    private val stub get() = standIn.stub
    private lateinit var user: User

    @Before
    fun setUp() {
        SessionRepository.getInstance().context = context
        prepareStart(context)
        user = login(context)
    }

    /**
     * From the home a signed-in user reaches (see openHome): OK on [title]'s card opens its detail
     * card with the intent the home builds, Play there opens the player with the intent the card
     * builds, and the player holds the media the stand-in's getmedia gives.
     */
    private fun ComposeUiTest.playFromHome(title: String): VODPlayerActivity {
        val home = openHome(context).get()
        home.pressOkOn(title)
        val card = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        nodeShowing(SessionRepository.getInstance().sdk.translate("vcard_access_option_button_play")).click()
        var next: Intent? = null
        idleUntil { next = shadowOf(card).nextStartedActivity; next != null }
        assertEquals(VODPlayerActivity::class.java.name, next!!.component!!.className)
        return Robolectric.buildActivity(VODPlayerActivity::class.java, next).setup().get()
    }

    /** The ExoPlayer the player's view holds, if any (a new ExoPlayer for each title). */
    private fun exoPlayerOf(activity: VODPlayerActivity): Player? {
        val view = activity.findViewById<ExoPlayerView>(R.id.exoplayer_view)!!
        return (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<PlayerView>().firstOrNull()?.player
    }

    /**
     * Whether the player's ExoPlayer has played, watched from when it holds the media: under
     * Robolectric its AudioTrack takes each written buffer as played at once, so the playback soon
     * waits for data again (BUFFERING) and a look at isPlaying can miss it.
     */
    private fun played(player: VODPlayerActivity): () -> Boolean {
        idleUntil { exoPlayerOf(player)?.currentMediaItem != null }
        var played = false
        exoPlayerOf(player)!!.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) { played = played || isPlaying }
        })
        return { played }
    }

    /** The URI of the media item the player's ExoPlayer holds now. */
    private fun mediaUri(activity: VODPlayerActivity): String? =
        exoPlayerOf(activity)?.currentMediaItem?.localConfiguration?.uri?.toString()

    private fun stand(path: String) = URL(stub.baseUrl() + path).readText()

    /** Getmedia's media URL goes to ExoPlayer, which plays it, and the controls are shown. */
    @Test
    fun playOnTheDetailCardPlaysTheStandInsMediaWithControls() = runEmptyComposeUiTest {
        val player = playFromHome("The Long Road")
        idleUntil { mediaUri(player) == stub.baseUrl() + "media/1001/stream.wav" }
        val played = played(player)
        idleUntil { player.supportFragmentManager.findFragmentById(R.id.controls_frame) is ControlsFragment }
        idleUntil(done = played)
    }

    /** With a bookmark on the title, the player asks; "from now" resumes at the bookmark. */
    @Test
    fun aBookmarkedTitleAsksAndResumesFromTheBookmark() = runEmptyComposeUiTest {
        // Another device watched 20 minutes: the title's tracking URL stores the timecode.
        stand("services/tracking/timecode?group_id=1001&user_hash=${user.userHash}&timecode=1200")
        val player = playFromHome("The Long Road")
        val sdk = SessionRepository.getInstance().sdk
        nodeShowing(sdk.translate("playing_modal_option_button_fromTheStart"))
        nodeShowing(sdk.translate("playing_modal_option_button_fromNow")).click()
        idleUntil { mediaUri(player) == stub.baseUrl() + "media/1001/stream.wav" }
        val exo = exoPlayerOf(player)!!
        idleUntil { exo.currentPosition >= 1_200_000 }
    }

    /**
     * Parental control: with the account's parental control on (PinType.CONTROL_PARENTAL, set
     * through the app's PinRepositoryImpl), a title rated above its limit asks for the PIN before
     * it plays; a wrong PIN is refused with the app's message and nothing plays, the account's PIN
     * plays it.
     */
    @Test
    fun underParentalControlARatedTitleAsksForThePinBeforeItPlays() = runEmptyComposeUiTest {
        putUnderPin(context, user.userId, PinType.CONTROL_PARENTAL)
        val player = playFromHome("The Long Road")
        val sdk = SessionRepository.getInstance().sdk
        val next = sdk.translate("setupPin_modal_option_button_next")
        nodeShowing(next)
        typePin("4321")
        buttonShowing(next).click()
        nodeShowing(sdk.translate("lockChannel_tooltip_valid_label_validation"))
        assertNull(mediaUri(player))

        typePin("1234")
        buttonShowing(next).click()
        idleUntil(done = played(player))
    }

    /** An HDMI unplug broadcast pauses the playing title. */
    @Test
    fun anHdmiUnplugPausesPlayback() = runEmptyComposeUiTest {
        val player = playFromHome("The Long Road")
        idleUntil(done = played(player))
        val exo = exoPlayerOf(player)!!

        context.sendBroadcast(Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG).putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0))
        idleUntil { !exo.playWhenReady }
    }

    /**
     * "Are you still watching?". The start stores the configuration (the stand-in's
     * continuePlayback_modal_config: asked after 120 minutes of playback without a key), the
     * player's viewing timer counts the minutes of the playing title, and at 120 the player asks.
     * "Continue" closes the prompt, playback goes on and the count starts again; the next time,
     * "back" leaves the player.
     */
    @Test
    fun twoHoursWithoutAKeyAskWhetherTheUserIsStillWatching() = runEmptyComposeUiTest {
        firstStart(context)
        resumeFrames()
        val player = playFromHome("The Long Road")
        idleUntil(done = played(player))
        val exo = exoPlayerOf(player)!!
        val sdk = SessionRepository.getInstance().sdk
        val prompt = sdk.translate("continuePlayback_modal_title_label")
        fun asked() = composeNodes().any { n -> n.texts().any { prompt in it } }
        fun runMinutes(minutes: Int) = repeat(minutes) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
            Thread.sleep(20)
        }
        runMinutes(119)
        assertFalse(asked())
        runMinutes(1)
        nodeShowing(prompt)
        assertEquals(null, exo.playerError)

        nodeShowing(sdk.translate("continuePlayback_modal_option_button_continueToSee")).click()
        idleUntil { !asked() }
        assertEquals(false, player.playerViewModel.isPausedByUser.value)
        assertTrue(exo.playWhenReady)

        runMinutes(121)
        nodeShowing(sdk.translate("continuePlayback_modal_option_button_back")).click()
        idleUntil { player.isFinishing }
    }

    /**
     * Picture-in-picture: on a device with PiP, which the stored configuration turns on, HOME while
     * the title plays (the system's user-leave hint) puts the player in PiP with the title.
     */
    @Test
    fun homeWhileATitlePlaysGoesToPictureInPicture() = runEmptyComposeUiTest {
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        firstStart(context)
        resumeFrames()
        val player = playFromHome("The Long Road")
        // HOME as soon as the player shows the title playing.
        var left = false
        player.playerViewModel.isPlaying.observe(player) { playing ->
            if (playing == true && !left) {
                left = true
                InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(player)
            }
        }
        idleUntil { left }
        assertTrue(player.isInPictureInPictureMode)
        assertEquals("1001", PipManager.getInstance().pipState.groupId)
    }

    /**
     * In the language panel (the controls' language button), the subtitled version reloads the
     * title: getmedia is asked again with that version's content id, whose media the player then holds.
     */
    @Test
    fun choosingAnotherLanguageAsksGetmediaForThatVersion() = runEmptyComposeUiTest {
        val player = playFromHome("The Long Road")
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP))
        nodeShowing(SessionRepository.getInstance().sdk.translate("playing_playerControls_toolbar_button_language")).click()
        nodeShowing("Subtitled").click()
        idleUntil { mediaUri(player) == stub.baseUrl() + "media/1001-ES/stream.wav" }
        assertEquals("S-ES", player.playerViewModel.selectedLanguage.value)
    }

    /** The playback's start is tracked at the stand-in, which then holds the title among the bookmarks. */
    @Test
    fun theStartOfPlaybackIsTrackedAtTheStandIn() = runEmptyComposeUiTest {
        val bookmarks = "services/user/getbookmark?group_id=1001&user_hash=${user.userHash}"
        assertFalse(stand(bookmarks).contains("\"1001\""))
        val player = playFromHome("The Long Road")
        idleUntil { mediaUri(player) != null }
        idleUntil { stand(bookmarks).contains("\"1001\"") }
    }

    /**
     * The end of an episode. Another device watched the first episode of the series up to its
     * last minute, so the home's continue-watching ribbon shows it (its card is described by its
     * group) and Play on its card resumes there ("from now"); the episode plays to its credits,
     * the end player offers the next episode, which the stand-in lets this account play (episodes 1
     * and 2 are free), and after its count it plays.
     */
    @Test
    fun theEndOfAnEpisodeOffersTheNextOneWhichThenPlays() = runEmptyComposeUiTest {
        stand("services/tracking/timecode?group_id=2101&user_hash=${user.userHash}&timecode=2640")
        val player = playFromHome("group#2101")
        nodeShowing(SessionRepository.getInstance().sdk.translate("playing_modal_option_button_fromNow")).click()
        idleUntil { mediaUri(player) == stub.baseUrl() + "media/2101/stream.wav" }

        idleUntil { player.supportFragmentManager.findFragmentById(R.id.endplayer_frame) is EndPlayerFragment }
        val endPlayer = player.supportFragmentManager.findFragmentById(R.id.endplayer_frame)!!
        assertEquals("2102", ViewModelProvider(endPlayer)[EndPlayerViewModel::class.java].getContentLiveData().value!!.common!!.id)
        idleUntil { mediaUri(player) == stub.baseUrl() + "media/2102/stream.wav" }
    }

    /**
     * Parental control on the end player's next episode: under the account's parental control the
     * first episode asks for the PIN, then plays to its credits as in the test above; the next
     * episode the end player starts (not for kids, so rated as well) asks for the PIN again and
     * does not play before it; the account's PIN plays it.
     */
    @Test
    fun underParentalControlTheEndPlayersNextEpisodeAsksForThePinBeforeItPlays() = runEmptyComposeUiTest {
        putUnderPin(context, user.userId, PinType.CONTROL_PARENTAL)
        stand("services/tracking/timecode?group_id=2101&user_hash=${user.userHash}&timecode=2640")
        val player = playFromHome("group#2101")
        val sdk = SessionRepository.getInstance().sdk
        val next = sdk.translate("setupPin_modal_option_button_next")
        nodeShowing(next)
        typePin("1234")
        buttonShowing(next).click()
        nodeShowing(sdk.translate("playing_modal_option_button_fromNow")).click()
        idleUntil { player.supportFragmentManager.findFragmentById(R.id.endplayer_frame) is EndPlayerFragment }

        val nextEpisode = stub.baseUrl() + "media/2102/stream.wav"
        fun pinAsked() = player.supportFragmentManager.findFragmentByTag("control_pin") != null
        idleUntil { pinAsked() || mediaUri(player) == nextEpisode }
        assertTrue("the next episode played without asking for the PIN", pinAsked())
        assertNotEquals(nextEpisode, mediaUri(player))
        nodeShowing(next)
        typePin("1234")
        buttonShowing(next).click()
        idleUntil { mediaUri(player) == nextEpisode }
    }

    /**
     * The end player's close button (its label is the configuration's close text), focused and
     * pressed with OK on the remote, closes the end player, reached as in the test above.
     */
    @Test
    fun okOnTheEndPlayersCloseButtonClosesIt() = runEmptyComposeUiTest {
        stand("services/tracking/timecode?group_id=2101&user_hash=${user.userHash}&timecode=2640")
        val player = playFromHome("group#2101")
        nodeShowing(SessionRepository.getInstance().sdk.translate("playing_modal_option_button_fromNow")).click()
        idleUntil { player.supportFragmentManager.findFragmentById(R.id.endplayer_frame) is EndPlayerFragment }
        val endPlayer = player.supportFragmentManager.findFragmentById(R.id.endplayer_frame)!!
        val label = SessionRepository.getInstance().sdk.translate("playing_finplayer_option_button_close")
        var close: SemanticsNode? = null
        idleUntil {
            mainClock.advanceTimeByFrame()
            close = views(endPlayer.requireView()).filterIsInstance<RootForTest>()
                .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
                .firstOrNull { SemanticsActions.OnClick in it.config && it.texts() == listOf(label) }
            close != null
        }

        close!!.config[SemanticsActions.RequestFocus].action!!.invoke()
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull("the end player is still open", player.supportFragmentManager.findFragmentById(R.id.endplayer_frame))
    }

    /**
     * With advertising on (the stand-in's ott mode), a free title plays through its freemium
     * button, so the player asks the stand-in for the title's campaign and gives its ad tag to the
     * player's ads loader. No ad is served: the ad request fails, and the player goes on with the
     * content as it does when an ad fails (no ad is played, the content plays on).
     */
    @Test
    fun aFailedAdGoesOnToTheContent() = runEmptyComposeUiTest {
        stub.ottMode(true)
        prepareStart(context)
        login(context)
        val player = playFromHome("The Long Road")
        idleUntil { mediaUri(player) != null }
        val exo = exoPlayerOf(player) as ExoPlayer
        val adTag = exo.currentMediaItem!!.localConfiguration!!.adsConfiguration!!.adTagUri.toString()
        assertEquals(stub.baseUrl() + "media/ad-1001/manifest.mpd", adTag)

        val adErrors = mutableListOf<Throwable>()
        exo.addAnalyticsListener(object : AnalyticsListener {
            override fun onLoadError(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo,
                                     mediaLoadData: MediaLoadData, error: IOException, wasCanceled: Boolean) {
                if (error is AdsMediaSource.AdLoadException) adErrors += error
            }
        })
        // The ads loader waits 10 s for an answer.
        repeat(11) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        idleUntil { adErrors.isNotEmpty() }
        assertFalse(exo.isPlayingAd)
        assertEquals(stub.baseUrl() + "media/1001/stream.wav", mediaUri(player))
        assertTrue(exo.playWhenReady)
        idleUntil { exo.currentPosition > 0 }

        // A later ad break, as the ads SDK reports it: the content pauses, then resumes with its
        // video shown.
        val ads = AdEventHandler(PlayerManager.instance!!)
        for (type in listOf(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED, AdEvent.AdEventType.CONTENT_RESUME_REQUESTED)) {
            ads.onAdEvent(object : AdEvent {
                override fun getType() = type
                override fun getAd() = null
                override fun getAdData() = null
            })
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.exoplayer_view)!!.visibility)
    }
}
