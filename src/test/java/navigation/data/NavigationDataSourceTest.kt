package navigation.data

import android.content.Context
import app.content.NavigationNodes
import app.content.Ribbons
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import net.ellazo.ApiResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.junit.Rule
import preload.StandIn

/** The home's data calls in the order the repository makes them: top menu, the node's page, a ribbon. */
@RunWith(RobolectricTestRunner::class)
class NavigationDataSourceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()
    private val gson = Gson()

    /**
     * The cast fails the test with a ClassCastException on any non-Success result. Otherwise the
     * response is serialised to JSON and read back as NavigationNodes.
     */
    private fun nodes(result: ApiResult<app.network.response.Response2>): NavigationNodes =
        gson.fromJson(gson.toJson((result as ApiResult.Success).body.response), NavigationNodes::class.java)

    @Test
    fun homeMenuPageAndRibbonLoad() = runBlocking {
        val source = NavigationDataSource(context)

        val menu = nodes(source.fetchNavData("newnav", "tenant"))
        assertEquals("home", menu.nodes[0].code)

        val page = source.fetchCmsLevel(menu.nodes[0].code, "1", "newnav") as ApiResult.Success
        val ribbons = gson.fromJson(gson.toJson(page.body.response), Ribbons::class.java)
        // The first component of the "movies" module carries the URL, and the !! fails the test if
        // that URL is null.
        val url = ribbons.modules.modules.first { it.name == "movies" }.components.components[0].properties.url!!

        val ribbon = source.fetchRibbon(url)
        assertTrue(ribbon is ApiResult.Success)

        // The nav type travels as `type`: a kids profile gets the kids menu.
        assertEquals("kids", nodes(source.fetchNavData("kids", "tenant")).nodes[0].code)
    }
}
