package enums

import android.widget.TextView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runEmptyComposeUiTest
import app.config2.SessionRepository
import com.alrarix.cv_adrtv.navigation.ui.openHome
import com.alrarix.cv_adrtv.navigation.ui.views
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import preload.firstStart
import preload.idleUntil
import preload.launchApp
import preload.login
import preload.resumeFrames
import stubs.BackendStub

/**
 * The menu refresh: a signed-in start (with the metadata's advertising config on) starts the
 * refresh (NavActionHandler, UserExperienceVM), which asks for the menu again each
 * experience_hour_refresh; when the operator publishes a new menu, the home shows it. The refresh
 * waits with delay on Dispatchers.IO, in real time and not on the main looper's clock, so the
 * stand-in's metadata gives it 18 seconds instead of an hour.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class UserExperienceVMTest {
    private val context = RuntimeEnvironment.getApplication()
    private val stub: BackendStub = BackendStub.start().ottMode(true).experienceRefreshHours(0.005f)

    @Before
    fun setUp() {
        System.setProperty("api.base_url", stub.baseUrl())
    }

    @After
    fun tearDown() {
        // The refresh loop is not tied to an activity; the app ends it as it does when it is closed.
        NavActionHandler.instance?.handleAction(NavActionHandler.ON_DESTROY_APP, null)
        stub.stop()
        System.clearProperty("api.base_url")
        SessionRepository.getInstance().setUser(null)
    }

    @Test
    fun aMenuPublishedOnTheServerShowsOnTheHomeAtTheNextRefresh() = runEmptyComposeUiTest {
        firstStart(context)
        login(context)
        val profiles = launchApp()
        resumeFrames()
        val home = openHome(context, profiles).get()
        fun menu() = views(home.binding.navigationBar).mapNotNull { (it as? TextView)?.text?.toString() }
        idleUntil { menu().containsAll(listOf("Home", "Movies")) }

        stub.publishMenu("newnav-sports", "Sports")
        idleUntil(60_000) { "Sports" in menu() }
        assertTrue(menu().toString(), menu().containsAll(listOf("Home", "Movies", "Sports")))
    }
}
