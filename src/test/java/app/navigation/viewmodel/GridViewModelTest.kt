package app.navigation.viewmodel

import android.os.Looper
import app.config2.SessionRepository
import app.content.Order
import app.content.Ribbons
import app.preload.NavigationRepositoryImp
import app.preload.PreloadDataSource
import kotlinx.coroutines.runBlocking
import navigation.data.NavigationDataSource
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.Rule
import preload.StandIn

/**
 * A category opens as a grid of its items, and choosing another option of the grid's filter
 * reloads it in that option's order.
 */
@RunWith(RobolectricTestRunner::class)
class GridViewModelTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()

    @Before
    fun setUp() {
        SessionRepository.getInstance().context = context
    }

    private fun awaitPage(vm: GridViewModel) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (vm.loading.value == true && System.currentTimeMillis() < deadline)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The movies category's grid, as the home loads a node's level. */
    private fun moviesGrid(): GridViewModel {
        var page: Ribbons? = null
        runBlocking {
            NavigationRepositoryImp(NavigationDataSource(context)).getProfileSubPreferences(
                "movies", null, "newnav", object : PreloadDataSource.ProfileSubCallback {
                    override fun onSuccess(responsePelnoDex: Ribbons?) { page = responsePelnoDex }
                    override fun onError(message: String) = throw AssertionError(message)
                })
        }
        return GridViewModel(context, page!!.modules.modules.first())
    }

    @Test
    fun categoryGridShowsItsItemsAndTheFilterReordersThem() {
        val vm = moviesGrid()

        // The grid starts on the first sort option of the category: newest first.
        assertEquals(listOf("year-desc", "title-asc"), vm.getGroups().map(Order::order))
        vm.fetchContentList()
        awaitPage(vm)
        assertEquals(listOf("1004", "1002", "1005", "1001", "1003"), vm.items.value!!.map { it.id })

        // Picking A-Z in the filter: the grid starts again from the first item, in title order.
        vm.selectedGroup.value = vm.getGroups()[1]
        vm.pageNumber.value = 0
        vm.emptyResult.value = false
        vm.fetchContentList()
        awaitPage(vm)
        assertEquals(listOf("City of Echoes", "Harbor Lights", "Quiet Valley", "The Long Road", "The Paper Kite"),
            vm.items.value!!.map { it.title })
    }

    /** The grid asks for the next page as soon as it lays a page out: that page starts after the last. */
    @Test
    fun aPageAskedForAsSoonAsOneArrivesStartsAfterIt() {
        val vm = moviesGrid()
        val pages = mutableListOf<List<String>>()
        vm.items.observeForever { page ->
            if (page.isNotEmpty()) {
                pages.add(page.map { it.id })
                vm.fetchContentList()
            }
        }
        vm.fetchContentList()
        awaitPage(vm)
        assertEquals(listOf(listOf("1004", "1002", "1005", "1001", "1003")), pages)
        assertEquals(true, vm.emptyResult.value)
    }
}
