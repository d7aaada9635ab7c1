package app.navigation

import android.content.res.Configuration
import android.view.KeyEvent
import android.widget.Button
import android.widget.TextView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runEmptyComposeUiTest
import app.cards.RibbonGridAdapter
import app.navigation.viewmodel.GridViewModel
import androidx.lifecycle.ViewModelProvider
import app.filter.FilterDialogFragment
import com.alrarix.cv_adrtv.navigation.ui.openHome
import com.alrarix.cv_adrtv.navigation.ui.views
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import preload.idleUntil
import preload.login
import preload.prepareStart
import org.junit.Rule
import preload.StandIn

/**
 * The Movies category of the home's menu opens as a grid of the stand-in's movies, newest
 * first; holding OK opens the grid's filter, and choosing A-Z loads the grid again in title order.
 * The grid survives the home being recreated. From the home a signed-in user reaches after
 * choosing a profile (see openHome).
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class GridFragmentTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()

    @Before
    fun setUp() {
        prepareStart(context)
        login(context)
    }

    private fun GridFragment.titles() = (binding!!.grid.adapter as RibbonGridAdapter).items.map { it.title }

    @Test
    fun aCategoryOpensItsGridAndTheFilterReordersIt() = runEmptyComposeUiTest {
        val run = openHome(context)
        val home = run.get()
        idleUntil { views(home.binding.navigationBar).any { (it as? TextView)?.text == "Movies" } }
        val movies = views(home.binding.navigationBar).first { (it as? TextView)?.text == "Movies" }
        generateSequence(movies) { it.parent as? android.view.View }.first { it.isFocusable }.apply { requestFocus() }.performClick()

        var grid: GridFragment? = null
        idleUntil {
            grid = home.supportFragmentManager.findFragmentById(home.binding.contentFrame.id) as? GridFragment
            // Settled as a user sees it: the grid has asked for its pages until one came back empty
            // (a page still loading would drop the filter's new request).
            val model = grid?.let { ViewModelProvider(it)[GridViewModel::class.java] }
            grid?.binding != null && grid!!.titles().size == 5 && model!!.emptyResult.value == true && model.loading.value == false
        }
        assertEquals(listOf("City of Echoes", "Harbor Lights", "The Paper Kite", "The Long Road", "Quiet Valley"), grid!!.titles())

        // Holding OK (a repeated press) opens the filter with the category's sort options.
        home.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0))
        home.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 1))
        home.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0))
        var filter: FilterDialogFragment? = null
        idleUntil {
            filter = home.supportFragmentManager.findFragmentByTag("FilterDialogFragment") as? FilterDialogFragment
            filter?.binding != null && views(filter!!.binding!!.root).any { (it as? Button)?.text.toString() == "A-Z" }
        }
        views(filter!!.binding!!.root).first { (it as? Button)?.text.toString() == "A-Z" }.performClick()

        val byTitle = listOf("City of Echoes", "Harbor Lights", "Quiet Valley", "The Long Road", "The Paper Kite")
        // The grid on screen at each look: the filter is the one of the latest grid the home put in
        // its content frame.
        idleUntil {
            val onScreen = home.supportFragmentManager.findFragmentById(home.binding.contentFrame.id) as? GridFragment
            onScreen?.binding != null && onScreen!!.titles() == byTitle
        }

        // A change the home doesn't take itself (a keyboard coming on) recreates it: the grid is
        // made again from its saved state, and the recreated home shows a screen.
        run.configurationChange(Configuration(home.resources.configuration).apply { keyboard = Configuration.KEYBOARD_QWERTY })
        idleUntil { run.get().supportFragmentManager.findFragmentById(run.get().binding.contentFrame.id) != null }
    }
}
