package app.navigation.viewmodel

import android.os.Looper
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRowPresenter
import app.config2.SessionRepository
import app.content.Content
import app.contentdetail.ContentDetailUserDataSource
import app.preload.remote.PreloadDataSource as StartDataSource
import app.session.SessionService
import app.session.UserRepositoryImp
import app.userdata.LastTouch
import app.userdata.User
import app.userremote.UserDataSource
import kotlinx.coroutines.runBlocking
import model.StartHeaderInfo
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
import stubs.BackendStub
import vcard.content.repository.UserRepository
import vcard.content.repository.UserRepositoryImpl

/** J10: the home's view model loads the stand-in's menu, the page of the chosen node and its rows. */
@RunWith(RobolectricTestRunner::class)
class NavigationViewModelTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var stub: BackendStub
    private val session = SessionRepository.getInstance()

    @Before
    fun setUp() {
        stub = BackendStub.start()
        System.setProperty("api.base_url", stub.baseUrl())
        session.context = context
        // The in-memory session of an earlier test of this JVM; a new process starts without it.
        session.setUser(null)
        session.cachedUser = null
    }

    @After
    fun tearDown() {
        stub.stop()
        System.clearProperty("api.base_url")
        session.setUser(null)
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun logIn(): User = runBlocking {
        var header: StartHeaderInfo? = null
        PreloadRepositoryImp(StartDataSource(context)).getStartHeaderInfo(object : StartHeaderCallback {
            override fun onSuccess(startHeader: StartHeaderInfo) { header = startHeader }
            override fun onError(error: String) = throw AssertionError(error)
        })
        session.country = header!!.region
        session.setHks(header!!.session_stringvalue)
        // The region's configuration (filter lists among it), as the start chain keeps it.
        PreloadRepositoryImp(StartDataSource(context)).getMetadata("", object : MetadataCallback {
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
        user!!
    }

    @Test
    fun homeLoadsTheMenuAndTheFirstNodesPage() {
        val vm = NavigationViewModel(context)
        vm.getNavData()
        idleUntil { vm.childNodes.value != null }
        assertEquals(listOf("home", "movies", "series", "tv"), vm.childNodes.value!!.map { it.code })

        vm.onNodeSelected(vm.childNodes.value!![0])
        idleUntil { vm.ribbonsLiveData.value != null }
        // Without a user the page keeps only the modules that are not the user's own lists.
        assertEquals(listOf("highlight", "CATEGORIES", "movies", "series", "plans", "channels"),
            vm.ribbonsLiveData.value!!.modules.modules.map { it.name.ifEmpty { it.type } })
    }

    @Test
    fun signedInHomeGetsAMyListRowWithTheUsersTitles() {
        val user = logIn()
        runBlocking {
            UserRepositoryImpl(ContentDetailUserDataSource(context)).addFavorite(
                user.userHash, user.lastTouch?.favorite, "1002", object : UserRepository.AddFavoriteCallback {
                    override fun onResult(lastTouch: LastTouch) {}
                    override fun onError(error: String) = throw AssertionError(error)
                })
        }
        val vm = NavigationViewModel(context)
        vm.getNavData()
        idleUntil { vm.childNodes.value != null }
        val home = vm.childNodes.value!![0]
        vm.onNodeSelected(home)
        idleUntil { vm.ribbonsLiveData.value != null }
        val page = vm.ribbonsLiveData.value!!
        assertEquals(true, page.modules.modules.any { it.name == "my-list" })

        // The page's user rows are filled as the ribbons screen asks: a non-empty list makes a row.
        val updates = mutableListOf<List<Any?>>()
        vm.ribbonUpdates.observeForever { updates.add(it) }
        vm.loadRibbonItems(page, ArrayObjectAdapter(ListRowPresenter()), home)
        idleUntil { updates.any { (it[1] as app.content.Module).name == "my-list" } }
        val update = updates.single { (it[1] as app.content.Module).name == "my-list" }
        assertEquals(NavigationViewModel.RibbonAction.CREATE_RIBBON, update[0])
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("1002"), (update[3] as List<Content>).map { it.id })
    }
}
