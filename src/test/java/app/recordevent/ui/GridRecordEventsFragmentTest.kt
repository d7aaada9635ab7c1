package app.recordevent.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runEmptyComposeUiTest
import app.config2.SessionRepository
import com.alrarix.cv_adrtv.navigation.ui.buttonShowing
import com.alrarix.cv_adrtv.navigation.ui.nodeShowing
import com.alrarix.cv_adrtv.navigation.ui.openHome
import com.alrarix.cv_adrtv.navigation.ui.pressOkOn
import com.alrarix.cv_adrtv.navigation.ui.views
import com.alrarix.cv_adrtv.player_vod.ui.VODPlayerActivity
import com.google.gson.JsonParser
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import preload.click
import preload.composeNodes
import preload.idleUntil
import preload.login
import preload.prepareStart
import preload.texts
import org.junit.Rule
import preload.StandIn

/**
 * A series' recordings, from the home a signed-in user reaches (see openHome): the account
 * records a programme as a series (through the stand-in's route the app's record option calls,
 * TvApi.addRecordSerie); "My Content" shows the series' card in the recordings ribbon, OK on it
 * opens its season dialog (RecordingSeasonDialog), the series' card there opens the grid of its
 * episodes (this fragment, which fetches them from the series' episode list), and a click on an
 * episode that has ended plays its recording in the VOD player.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class GridRecordEventsFragmentTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()
    private val stub get() = standIn.stub

    @Before
    fun setUp() {
        prepareStart(context)
        login(context)
    }

    private fun stand(path: String) = JsonParser.parseString(URL(stub.baseUrl() + path).readText()).asJsonObject["response"].asJsonObject

    @Test
    fun anEpisodeOfARecordedSeriesPlaysFromItsSeasonsGrid() = runEmptyComposeUiTest {
        val user = SessionRepository.getInstance().currentUser!!
        val now = System.currentTimeMillis() / 1000
        val ended = stand("services/epg/channel?group_id=3001")["channels"].asJsonArray[0].asJsonObject["events"]
            .asJsonArray.map { it.asJsonObject }.first { it["unix_end"].asLong < now }
        val serie = stand("services/recordings/series/add?user_token=${user.userToken}&channel_id=3001&group_id=3001" +
            "&event_alf_id=${ended["event_alf_id"].asString}&payway_token=")
        val firstEpisode = serie["record_ids"].asJsonArray[0].asLong

        val home = openHome(context).get()
        idleUntil { views(home.binding.navigationBar).any { (it as? TextView)?.text == "My Content" } }
        val myContent = views(home.binding.navigationBar).first { (it as? TextView)?.text == "My Content" }
        generateSequence(myContent) { it.parent as? View }.first { it.isFocusable }.apply { requestFocus() }.performClick()
        home.pressOkOn("recordSeries#${serie["serie_id"].asString}")

        // The season dialog: the series' card, with its count of episodes, opens the grid.
        val episodes = SessionRepository.getInstance().sdk.translate("content_data_episodes_label")
        nodeShowing(" $episodes").click()
        // The dialog makes way for the grid of the episodes; the first is the one that has ended.
        val name = ended["name"].asString
        var episode = composeNodes().firstOrNull()
        idleUntil {
            mainClock.advanceTimeByFrame()
            episode = composeNodes().firstOrNull { n -> SemanticsActions.OnClick in n.config && n.texts().any { name in it } }
            episode != null && composeNodes().none { n -> n.texts().any { episodes in it } }
        }
        episode!!.click()

        var next: Intent? = null
        idleUntil { next = shadowOf(home).nextStartedActivity ?: shadowOf(context).nextStartedActivity; next != null }
        assertEquals(VODPlayerActivity::class.java.name, next!!.component!!.className)
        assertTrue(next!!.getBooleanExtra("extra_is_record", false))
        assertTrue(next!!.getStringExtra("extra_record_url")!!, next!!.getStringExtra("extra_record_url")!!.contains("record_id=$firstEpisode"))
    }
}
