/*
 * Tests SearchDataRepositoryImp over SearchRemoteSource against the server of the StandIn rule.
 * setUp fetches the "search" metadata and saves the session's current configuration. It then
 * installs a new ApaConfiguration built from the session's country and that metadata, and tearDown
 * puts the saved configuration back. Every call hands its result to a callback that stores it in a
 * local var, and every onError throws. So a failed request ends the test, and a missing result
 * fails at the `!!` that reads it.
 */
package app.data

import android.content.Context
import app.config.ApaConfiguration
import app.config2.SessionRepository
import app.content.Content
import app.epg.ContentItem
import app.epg.MulticontentSearch
import app.epg.SearchPredictive
import app.epg.Talent
import app.epg.Visibility
import app.network.response.DataResponseListError
import app.session.SessionService
import app.session.UserRepositoryImp
import app.userdata.User
import app.userremote.UserDataSource
import app.preload.remote.PreloadDataSource
import app.search.remote.SearchRemoteSource
import kotlinx.coroutines.runBlocking
import model.ConfigMetadata
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preload.callback.MetadataCallback
import preload.callback.PreloadRepositoryImp
import org.junit.Rule
import preload.StandIn

/**
 * The search calls the search screen rests on, through the repository the screen is given, against
 * the stand-in: predictive text, a talent's titles, the ranking and the visibility check.
 */
@RunWith(RobolectricTestRunner::class)
class SearchDataRepositoryImpTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()
    // The session is shared by every test in the run: its configuration is put back afterwards.
    private lateinit var previousSdk: ApaConfiguration
    private lateinit var repository: SearchDataRepositoryImp

    @Before
    fun setUp() = runBlocking {
        val session = SessionRepository.getInstance()
        // Saved before anything is changed, so tearDown restores exactly what the run had before
        // this test.
        previousSdk = session.sdk
        session.context = context
        // As the start keeps it: the region's configuration with the fetched metadata.
        var metadata: ConfigMetadata? = null
        PreloadRepositoryImp(PreloadDataSource(context)).getMetadata("search", object : MetadataCallback {
            override fun onSuccess(fetched: ConfigMetadata) { metadata = fetched }
            override fun onError(error: String) = throw AssertionError(error)
        })
        // The region is set before the metadata; `metadata!!` throws if getMetadata never reached
        // onSuccess.
        session.sdk = ApaConfiguration(context).apply {
            setRegion(session.country)
            setMetadata(metadata!!)
        }
        repository = SearchDataRepositoryImp(SearchRemoteSource(context))
    }

    @After
    fun tearDown() {
        SessionRepository.getInstance().sdk = previousSdk
    }

    /**
     * Searches for the text in the session's country, with 20 and 0 as the last numbers, and
     * returns the SearchPredictive or fails on error.
     */
    private fun predictive(text: String): SearchPredictive = runBlocking {
        var found: SearchPredictive? = null
        repository.fetchManifest(text, SessionRepository.getInstance().country, 20, 0, object : DataService.ManifestCallback {
            override fun onSuccess(response: SearchPredictive) { found = response }
            override fun onError(error: String) = throw AssertionError(error)
        })
        found!!
    }

    @Test
    fun aFewLettersFindTheTitlesAndTalentsThatContainThem() {
        // contents holds items of several kinds; filterIsInstance keeps only the ContentItem
        // titles, and "road" must match exactly 1001.
        val titles = predictive("road").contents!!.filterIsInstance<ContentItem>()
        assertEquals(listOf("1001"), titles.map { it.id })
        assertEquals("The Long Road", titles[0].title)

        // A talent's name finds the talent (with its role) and the titles credited to it.
        val byTalent = predictive("jor").contents!!
        // single() fails if the search returns no Talent or more than one.
        val talent = byTalent.filterIsInstance<Talent>().single()
        assertEquals("Jordan Reyes", talent.name)
        assertEquals("A", talent.roles!![0].id)
        // Compared as a set, because this search makes no promise about the order of the titles.
        assertEquals(setOf("1001", "1003", "2000"), byTalent.filterIsInstance<ContentItem>().map { it.id }.toSet())
    }

    @Test
    fun textThatMatchesNothingGivesNoContents() {
        // contents must be present but empty; a null list would fail at `!!`.
        assertTrue(predictive("zzzz").contents!!.isEmpty())
    }

    @Test
    fun aTalentsTitlesRankingAndVisibility() = runBlocking {
        // As the talent row asks: the talent's name and role letter.
        var titles: List<ContentItem>? = null
        // Called with "TALENT", the name and the role letter "A", it delivers the talent's titles
        // as a list; unlike the predictive search, their order is checked here.
        repository.uploadMetrics("TALENT", "Jordan Reyes", 3, "", "A", 20, 0, 0, object : DataService.MetricsCallback {
            override fun onSuccess(response: List<ContentItem>) { titles = response }
            override fun onError(error: String) = throw AssertionError(error)
        })
        assertEquals(listOf("1001", "1003", "2000"), titles!!.map { it.id })

        var ranking: List<ContentItem>? = null
        repository.fetchRanking(SessionRepository.getInstance().country, 0, 20, 0, object : DataService.RankingCallback {
            override fun onSuccess(response: List<ContentItem>) { ranking = response }
            override fun onError(error: String) = throw AssertionError(error)
        })
        // Most popular first.
        assertEquals(listOf("1004", "1001", "1003"), ranking!!.take(3).map { it.id })

        var visibility: List<Visibility>? = null
        // Asks about 1001 with the formatTypes of titles[0], which the assertion above fixes as
        // 1001, so the id and its format types belong together.
        repository.submitBatch(SessionRepository.getInstance().country,
            arrayListOf(MulticontentSearch("1001", titles!![0].formatTypes)), object : DataService.BatchCallback {
                override fun onSuccess(response: ArrayList<Visibility>) { visibility = response }
                override fun onError(error: String) = throw AssertionError(error)
            })
        assertEquals(listOf(Visibility("1001", true)), visibility)
    }

    @Test
    fun theTokenPredictiveFindsTheSameAndAnUnknownTokenGivesTheJwtCode() = runBlocking {
        var user: User? = null
        // Logs in only to get the userToken that fetchPredictive takes.
        UserRepositoryImp(UserDataSource(context)).postLogin("user@example.com", "password",
            object : SessionService.LoadCallback {
                override fun onSuccess(response: User) { user = response }
                override fun onError(error: Any?) = throw AssertionError(error.toString())
            })
        val country = SessionRepository.getInstance().country

        var found: SearchPredictive? = null
        // With a valid token, "road" must give the same single title as the search without a
        // token.
        repository.fetchPredictive("road", country, 20, 0, user!!.userToken, object : DataService.ManifestCallback {
            override fun onSuccess(response: SearchPredictive) { found = response }
            override fun onError(error: String) = throw AssertionError(error)
        })
        assertEquals(listOf("1001"), found!!.contents!!.filterIsInstance<ContentItem>().map { it.id })

        // The view model reads the first error code to refresh the token and search again.
        var error: String? = null
        // onSuccess throws, so this passes only if the request fails. The parameter is named
        // error0 so it does not hide the outer var it is written to.
        repository.fetchPredictive("road", country, 20, 0, "unknown", object : DataService.ManifestCallback {
            override fun onSuccess(response: SearchPredictive) = throw AssertionError("searched with an unknown token")
            override fun onError(error0: String) { error = error0 }
        })
        // Both `!!` fail if onError never ran or the string does not parse as a
        // DataResponseListError.
        assertEquals("USR_JWT_00001", DataResponseListError.parse(error!!)!!.errors[0].code)
    }
}
