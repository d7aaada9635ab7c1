package app.navigation.viewmodel

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRowPresenter
import app.config2.SessionRepository
import app.content.Content
import app.contentdetail.ContentDetailUserDataSource
import app.userdata.LastTouch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preload.idleUntil
import preload.login
import preload.prepareStart
import vcard.content.repository.UserRepository
import vcard.content.repository.UserRepositoryImpl
import org.junit.Rule
import preload.StandIn

/** The home's view model loads the stand-in's menu, the page of the chosen node and its rows. */
@RunWith(RobolectricTestRunner::class)
class NavigationViewModelTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()
    private val session = SessionRepository.getInstance()

    @Before
    fun setUp() {
        session.context = context
        // The in-memory session of an earlier test of this JVM; a new process starts without it.
        session.setUser(null)
        session.cachedUser = null
    }

    @Test
    fun homeLoadsTheMenuAndTheFirstNodesPage() {
        val vm = NavigationViewModel(context)
        vm.getNavData()
        idleUntil { vm.childNodes.value != null }
        assertEquals(listOf("home", "movies", "series", "tv", "mycontent"), vm.childNodes.value!!.map { it.code })

        vm.onNodeSelected(vm.childNodes.value!![0])
        idleUntil { vm.ribbonsLiveData.value != null }
        // Without a user the page keeps only the modules that are not the user's own lists.
        assertEquals(listOf("highlight", "CATEGORIES", "movies", "series", "plans", "channels"),
            vm.ribbonsLiveData.value!!.modules.modules.map { it.name.ifEmpty { it.type } })
    }

    @Test
    fun signedInHomeGetsAMyListRowWithTheUsersTitles() {
        prepareStart(context)
        val user = login(context)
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
