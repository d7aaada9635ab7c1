/*
 * Builds ContentViewModel straight on its real repositories and data sources, with a Host in place
 * of ContentActivity that records what it is asked to play. setUp installs an Analytics that only
 * logs, and tearDown clears it again. logIn performs the start steps by hand in order: the start
 * header sets the country and session value, the region's metadata goes into the SDK, and the
 * login response becomes the session's user. idleUntil pumps the main looper while background work
 * finishes. myList reads My List back through the home page's own module URL, so the test checks
 * the server's list and not the view model's flag.
 */
package content.ui

import android.content.Intent
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import analytics.Analytics
import analytics.AnalyticsConfig
import analytics.AnalyticsDispatcher
import app.catalog.PurchaseButtonInfo
import app.catalog.model.LanguageOption
import app.catalog.model.TalentItem
import app.config2.SessionRepository
import app.content.Content
import app.content.Ribbons
import app.contentdetail.ContentDetailDataSource
import app.contentdetail.ContentDetailUserDataSource
import app.logging.LogAnalyticsDispatcher
import app.model.Series
import app.preload.NavigationRepositoryImp
import app.preload.PreloadDataSource
import app.preload.remote.PreloadDataSource as StartDataSource
import app.session.SessionService
import app.session.UserRepositoryImp
import app.userdata.User
import app.userremote.UserDataSource
import dpad.ContentActions
import kotlinx.coroutines.runBlocking
import model.StartHeaderInfo
import navigation.data.NavigationDataSource
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import model.ConfigMetadata
import preload.callback.MetadataCallback
import preload.callback.PreloadRepositoryImp
import preload.callback.StartHeaderCallback
import vcard.content.repository.ContentDataRepositoryImp
import vcard.content.repository.UserRepositoryImpl
import org.junit.Rule
import preload.StandIn

/**
 * The detail card's view model shows the stand-in's title, adds it to My List (which the
 * home's My List ribbon then holds), and plays it in the title's original language.
 */
@RunWith(RobolectricTestRunner::class)
class ContentViewModelTest {
    /**
     * The Robolectric application, given to every data source and set on the session in logIn.
     */
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()
    /**
     * The singleton session that the repositories read for the country, the session key and the
     * user.
     */
    private val session = SessionRepository.getInstance()

    /** The host screen as ContentActivity is to the view model; it records what it is asked to play. */
    private class Host : ContentActions {
        // Holds one pair of group id and language for each launchContent call, in call order. The
        // test's single() requires exactly one play.
        val played = mutableListOf<Pair<String, LanguageOption>>()
        override fun openSection(section: String) {}
        override fun showItemAt(talentItem: TalentItem, index: Int) {}
        override fun onAssetSelected(talentItem: Series, selectedOption: String) {}
        override fun onPlanSelected(purchaseButton: PurchaseButtonInfo, selectedPlanId: String) {}
        override fun launchContent(groupId: String, language: LanguageOption, purchaseButton: PurchaseButtonInfo?, isPreview: Boolean) {
            played.add(groupId to language)
        }
        override fun refresh() {}
        // With null there is no stored language preference, so the view model has to choose the
        // language itself.
        override fun getLanguagePref(): String? = null
        // Throws so that any use of a launcher fails the test loudly.
        override fun getActivityLauncher(): ActivityResultLauncher<Intent> = throw UnsupportedOperationException()
    }

    /**
     * Runs before each test, so every view model sees an enabled Analytics instance.
     */
    @Before
    fun setUp() {
        // Events go to the log dispatcher only (the other dispatchers need their SDKs' services).
        Analytics.instance = Analytics(AnalyticsConfig().apply { enabled = true },
            arrayOf<AnalyticsDispatcher>(LogAnalyticsDispatcher(true, context)))
    }

    @After
    fun tearDown() {
        // Clears the shared instance so the next test doesn't inherit it.
        Analytics.instance = null
    }

    /**
     * The header!! and user!! reads count on each callback having run by the time its call
     * returns. Any onError throws an AssertionError with the server's message.
     */
    private fun logIn(): User = runBlocking {
        session.context = context
        var header: StartHeaderInfo? = null
        PreloadRepositoryImp(StartDataSource(context)).getStartHeaderInfo(object : StartHeaderCallback {
            override fun onSuccess(startHeader: StartHeaderInfo) { header = startHeader }
            override fun onError(error: String) = throw AssertionError(error)
        })
        // The country and session value come from the header. They are set before the metadata and
        // login requests that follow.
        session.country = header!!.region
        session.setHks(header!!.session_stringvalue)
        // The region's configuration (filter lists among it), as the start chain keeps it.
        PreloadRepositoryImp(StartDataSource(context)).getMetadata("", object : MetadataCallback {
            // Keeps the metadata where the start chain keeps it, which is the SDK that translate
            // also reads.
            override fun onSuccess(metadata: ConfigMetadata) { session.sdk.setMetadata(metadata) }
            override fun onError(error: String) = throw AssertionError(error)
        })
        var user: User? = null
        UserRepositoryImp(UserDataSource(context)).postLogin("user@example.com", "password",
            object : SessionService.LoadCallback {
                override fun onSuccess(response: User) { user = response }
                override fun onError(error: Any?) = throw AssertionError(error.toString())
            })
        session.setUser(user)
        // An empty, mutable contentIds list for this user.
        session.contentIds = mutableListOf()
        user!!
    }

    private fun idleUntil(done: () -> Boolean) {
        // The budget is 10 000 ms. With 20 ms sleeps that is roughly 500 rounds of looper idling
        // at most.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep lets background threads post their results before the next idle runs them.
            Thread.sleep(20)
        }
        // One last idle, so callbacks posted in the final round also run. The loop returns quietly
        // at the deadline, and the caller's assertion then reports the failure.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun myList(): List<Content> = runBlocking {
        val repository = NavigationRepositoryImp(NavigationDataSource(context))
        var page: Ribbons? = null
        // The user's "home" page is fetched with the session key, which is the same request the
        // home makes for its ribbons.
        repository.getCmsLevelUser("home", session.sessionKey, "newnav", object : PreloadDataSource.ProfileSubCallback {
            override fun onSuccess(responsePelnoDex: Ribbons?) { page = responsePelnoDex }
            override fun onError(message: String) = throw AssertionError(message)
        })
        var items: List<Content>? = null
        // The first component of the "my-list" module carries the URL that lists the favourites.
        // The !! calls throw if the page has no such module.
        repository.getUserFavoriteChannels(page!!.modulesByKey["my-list"]!!.components.components[0].properties.url!!,
            object : PreloadDataSource.FavoritesCallback {
                // A null list counts as empty.
                override fun onSuccess(favorites: List<Content>?) { items = favorites.orEmpty() }
                override fun onError(message: String) = throw AssertionError(message)
            })
        items!!
    }

    @Test
    fun detailCardShowsTheTitleAddsItToMyListAndPlaysIt() {
        // The view model needs a signed-in session, so this call must come before the view model
        // is built.
        logIn()
        val host = Host()
        val vm = ContentViewModel(ContentDataRepositoryImp(ContentDetailDataSource(context)),
            UserRepositoryImpl(ContentDetailUserDataSource(context)), host, "1001")
        // Both values load asynchronously, so the test waits for both before it checks the title
        // and the starting false flag.
        idleUntil { vm.configData.value != null && vm.isFavoriteLiveData.value != null }

        assertEquals("The Long Road", vm.configData.value!!.common!!.title)
        assertEquals(false, vm.isFavoriteLiveData.value)

        vm.addFavorite("1001")
        idleUntil { vm.isFavoriteLiveData.value == true }
        assertEquals(true, vm.isFavoriteLiveData.value)
        // Read back from the server's My List, so the add is proven outside the view model.
        assertEquals(listOf("1001"), myList().map { it.id })

        // Playing goes through Host.launchContent, which records the group id and the language
        // chosen.
        vm.playContent("1001", vm.detailLiveData.value, false, null)
        assertEquals("1001", host.played.single().first)
        // No stored preference: the option whose description is the original audio's.
        assertEquals("O-ORIGINAL", host.played.single().second.optionId)
    }
}
