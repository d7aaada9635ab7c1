package app.search.viewmodel

import analytics.Analytics
import android.content.Context
import android.os.Looper
import app.catalog.PurchaseButtonInfo
import app.catalog.model.LanguageOption
import app.compose.modifiers.RankingClickAction
import app.config.ApaConfiguration
import app.config2.SessionRepository
import app.content.Event
import app.data.SearchDataRepositoryImp
import app.details.TalentSelectAction
import app.epg.ContentItem
import app.epg.Role
import app.epg.Talent
import app.preload.remote.PreloadDataSource
import app.search.remote.SearchRemoteSource
import app.session.SessionService
import app.session.UserRepositoryImp
import app.userdata.User
import app.userremote.UserDataSource
import channel.Channel
import channel.PaywayLinealChannel
import kotlinx.coroutines.runBlocking
import model.ConfigMetadata
import model.StartHeaderInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import preload.callback.MetadataCallback
import preload.callback.PreloadRepositoryImp
import preload.callback.StartHeaderCallback
import org.junit.Rule
import preload.StandIn

/**
 * The search job against the stand-in, through the view model its activity builds: the ranking
 * before any text, predictive results for a few letters, the empty state, a talent's titles, and a
 * result's action handed to the host (the activity, here a recorder of its callbacks).
 */
@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()
    // The session is shared by every test in the run: its configuration is put back afterwards.
    private lateinit var previousSdk: ApaConfiguration

    /** What SearchActivity would be asked to start. */
    private class Host : SearchEvents {
        val detailCards = mutableListOf<String>()
        val played = mutableListOf<Pair<String, PurchaseButtonInfo>>()
        val talents = mutableListOf<Triple<String, String, List<Role>>>()
        override fun onPurchaseRequested(purchaseButtonInfo: PurchaseButtonInfo, buttonText: String, channelList: String) {}
        override fun onSearchSubmitted(query: String) { detailCards += query }
        override fun onPlayContent(contentId: String, purchaseButtonInfo: PurchaseButtonInfo, playbackData: LanguageOption?) {
            played += contentId to purchaseButtonInfo
        }
        override fun onGroupLoaded(contentId: String, movieTitle: String, movieMetadata: List<Role>) {
            talents += Triple(contentId, movieTitle, movieMetadata)
        }
        override fun onLineUpItemSelected(channel: Channel, media: Event?, lineUpChannel: PaywayLinealChannel?) {}
    }

    @Before
    fun setUp() = runBlocking {
        Analytics.instance = null
        // The start's part: the device session, the region's metadata, then a login.
        val session = SessionRepository.getInstance()
        previousSdk = session.sdk
        val preload = PreloadRepositoryImp(PreloadDataSource(context))
        preload.getStartHeaderInfo(object : StartHeaderCallback {
            override fun onSuccess(startHeader: StartHeaderInfo) {
                session.country = startHeader.region
                session.setHks(startHeader.session_stringvalue)
            }
            override fun onError(error: String) = throw AssertionError(error)
        })
        preload.getMetadata("search", object : MetadataCallback {
            override fun onSuccess(metadata: ConfigMetadata) {
                session.sdk = ApaConfiguration(context).apply {
                    setRegion(session.country)
                    setMetadata(metadata)
                }
            }
            override fun onError(error: String) = throw AssertionError(error)
        })
        UserRepositoryImp(UserDataSource(context)).postLogin("user@example.com", "password",
            object : SessionService.LoadCallback {
                override fun onSuccess(response: User) = session.setUser(response)
                override fun onError(error: Any?) = throw AssertionError(error.toString())
            })
    }

    @After
    fun tearDown() {
        SessionRepository.getInstance().sdk = previousSdk
        Analytics.instance = null
    }

    /** Runs the main looper until the condition holds; the requests themselves run on IO threads. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun viewModel(host: Host): SearchViewModel =
        // As SearchActivity.onCreate builds it.
        SearchViewModelFactory(context, SearchDataRepositoryImp(SearchRemoteSource(context)), host)
            .create(SearchViewModel::class.java)

    private fun predictiveIds(vm: SearchViewModel) =
        vm.predictiveResults[0].contents!!.filterIsInstance<ContentItem>().map { it.id }

    @Test
    fun searchFromRankingToPredictiveToEmptyToTalentToTheResultsActions() {
        val host = Host()
        val vm = viewModel(host)

        // Before any text: the ranking, most popular first.
        waitFor("ranking") { vm.searchContents.size >= 3 && vm.isLoading.value == false }
        assertEquals(listOf("1004", "1001", "1003"), vm.searchContents.take(3).map { it.id })

        vm.search("road")
        waitFor("predictive results") { vm.predictiveResults.isNotEmpty() }
        assertEquals(listOf("1001"), predictiveIds(vm))
        assertEquals(false, vm.isEmptyResult.value)

        vm.search("zzzz")
        waitFor("empty state") { vm.isEmptyResult.value && vm.isLoading.value == false }
        assertTrue(vm.predictiveResults.isEmpty())

        // A talent among the predictive results opens that talent's titles.
        vm.search("jor")
        waitFor("talent in the predictive results") { vm.predictiveResults.isNotEmpty() }
        val talent = vm.predictiveResults[0].contents!!.filterIsInstance<Talent>().single()
        TalentSelectAction(vm)(talent.id.toString(), talent.name!!, talent.roles!!)
        waitFor("talent titles") { vm.talentResults.size == 3 }
        assertEquals(listOf("1001", "1003", "2000"), vm.talentResults.map { it.id })
        assertEquals(Triple("501", "Jordan Reyes", talent.roles!!), host.talents.single())

        // A title that can't be played yet opens its detail card; a free one plays.
        val premium = vm.searchContents.indexOfFirst { it.id == "1004" }
        RankingClickAction(vm, vm.searchContents, premium)()
        waitFor("detail card") { host.detailCards.isNotEmpty() }
        assertEquals(listOf("1004"), host.detailCards)

        val free = vm.searchContents.indexOfFirst { it.id == "1001" }
        RankingClickAction(vm, vm.searchContents, free)()
        waitFor("play") { host.played.isNotEmpty() }
        assertEquals("1001", host.played.single().first)
        assertEquals(1, host.played.single().second.playButton!!.visible)
    }

    @Test
    fun searchAndSelectionEventsReachTheDispatchersAnalyticsHolds() {
        ShadowLog.clear()
        val vm = viewModel(Host())
        waitFor("ranking") { vm.searchContents.size >= 3 && vm.isLoading.value == false }

        // Two letters search but send no event; three send the search event.
        vm.search("ro")
        vm.search("road")
        waitFor("predictive results") { vm.predictiveResults.isNotEmpty() }
        val picked = vm.predictiveResults[0].contents!!.filterIsInstance<ContentItem>().single()
        vm.onContentSelected(picked, "resultados", null)

        val lines = ShadowLog.getLogsForTag("LoggerDispatcher").map { it.msg }
        // The view model built Analytics with the log, Youbora and Firebase dispatchers; the log
        // dispatcher gets the title of each event (the values go to the logger-settings provider).
        assertEquals(
            listOf(
                "Init Logger Analytics Dispatcher",
                "Tracking event search, null, null, null, {}",
                "Tracking event select_content, null, null, null, {}"
            ),
            lines.filter { it.startsWith("Init Logger") || it.startsWith("Tracking event") }
        )
    }
}
