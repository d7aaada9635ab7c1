/*
 * Records an event that has already ended by calling the stub's routes directly, then opens the
 * home and chooses My Content. It checks the storage figures and presses OK on the recording's
 * card. The intent that press starts must be for VODPlayerActivity and carry the record extra.
 * That activity is then built from the intent, and its player's media URI is polled until it
 * matches the per-record manifest path on the stub.
 */
package app.navigation

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runEmptyComposeUiTest
import androidx.media3.ui.PlayerView
import app.recordstorage.RecordStorageFragment
import app.userdata.User
import com.alrarix.clarovideo_atv.R
import com.alrarix.cv_adrtv.navigation.ui.openHome
import com.alrarix.cv_adrtv.navigation.ui.pressOkOn
import com.alrarix.cv_adrtv.navigation.ui.views
import com.alrarix.cv_adrtv.player.exoplayer.ExoPlayerView
import com.alrarix.cv_adrtv.player_vod.ui.VODPlayerActivity
import com.google.gson.JsonParser
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import preload.idleUntil
import preload.login
import preload.prepareStart
import org.junit.Rule
import preload.StandIn

/**
 * From the home a signed-in user reaches after choosing a profile (see openHome): the menu's
 * "My Content" shows the recording space bar and the recordings ribbon, which holds the recording
 * of an event that has ended; OK on its card plays the recording's media from the stand-in in the
 * VOD player (ItemRibbonClickManager.handleRecordEvent).
 * The recording is made through the stand-in's route the app's record option calls
 * (TvApi.addRecording).
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class ItemRibbonClickManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()
    /**
     * A getter, so each use reads standIn.stub at that moment instead of capturing it when the
     * test class is constructed.
     */
    private val stub get() = standIn.stub
    private lateinit var user: User

    @Before
    fun setUp() {
        prepareStart(context)
        // The user is kept for its userToken, which the add-recording route needs.
        user = login(context)
    }

    /**
     * Paths are appended to baseUrl with no leading slash, just as the media URL is built below.
     * The result is the "response" member of the returned JSON object.
     */
    private fun stand(path: String) = JsonParser.parseString(URL(stub.baseUrl() + path).readText()).asJsonObject["response"]

    @Test
    fun okOnARecordingOfTheHomePlaysItsMedia() = runEmptyComposeUiTest {
        // This is in seconds, the unit of each event's unix_end that it is compared with.
        val now = System.currentTimeMillis() / 1000
        // Takes the first event of the first channel whose end is before now. first throws if no
        // event has ended yet.
        val ended = stand("services/epg/channel?group_id=3001").asJsonObject["channels"].asJsonArray[0].asJsonObject["events"]
            .asJsonArray.map { it.asJsonObject }.first { it["unix_end"].asLong < now }["event_alf_id"].asString
        // The first of record_ids becomes the id used in both the card key and the expected media
        // path.
        val recordId = stand("services/recordings/add?user_token=${user.userToken}&channel_id=3001&group_id=3001" +
            "&event_alf_id=$ended&payway_token=").asJsonObject["record_ids"].asJsonArray[0].asLong

        val home = openHome(context).get()
        idleUntil { views(home.binding.navigationBar).any { (it as? TextView)?.text == "My Content" } }
        val myContent = views(home.binding.navigationBar).first { (it as? TextView)?.text == "My Content" }
        // The click goes to the first focusable view found by walking up from the label itself.
        generateSequence(myContent) { it.parent as? View }.first { it.isFocusable }.apply { requestFocus() }.performClick()

        // The storage bar: the hours of the account's channel packages, and the hour recorded.
        var storage: RecordStorageFragment? = null
        idleUntil {
            storage = home.supportFragmentManager.findFragmentByTag(RecordStorageFragment.TAG) as? RecordStorageFragment
            storage?.viewModel?.totalMinutes?.value != null
        }
        assertEquals(100, storage!!.viewModel.recordingsCount.value)
        // A delta of 0.0 makes this an exact comparison.
        assertEquals(1.0, storage!!.viewModel.totalMinutes.value!!, 0.0)

        home.pressOkOn("recordEvent#$recordId")
        var next: Intent? = null
        // Both the activity and the application are checked because either one may start the
        // player.
        idleUntil { next = shadowOf(home).nextStartedActivity ?: shadowOf(context).nextStartedActivity; next != null }
        assertEquals(VODPlayerActivity::class.java.name, next!!.component!!.className)
        assertTrue(next!!.getBooleanExtra("extra_is_record", false))

        // Building the player from the captured intent passes the record extra on to it.
        val player = Robolectric.buildActivity(VODPlayerActivity::class.java, next).setup().get()
        val view = player.findViewById<ExoPlayerView>(R.id.exoplayer_view)!!
        var uri: String? = null
        idleUntil {
            // Only the direct children of ExoPlayerView are searched. The URI stays null until the
            // player has a media item set.
            uri = (0 until view.childCount).map { view.getChildAt(it) }.filterIsInstance<PlayerView>()
                .firstOrNull()?.player?.currentMediaItem?.localConfiguration?.uri?.toString()
            uri != null
        }
        assertEquals(stub.baseUrl() + "media/rec-$recordId/manifest.mpd", uri)
    }
}
