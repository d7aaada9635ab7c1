package app.channeloptions

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runEmptyComposeUiTest
import app.config2.SessionRepository
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preload.login
import preload.prepareStart
import stubs.BackendStub
import tvplayer.framesUntil
import tvplayer.hasText
import tvplayer.openOptionsOfNextEvent
import java.net.URL

/**
 * J23 from the player a channel card opens (the intent ItemRibbonViewModel builds): OK opens the
 * mini EPG, choosing the next event of the channel opens its options, and "add favourite" stores
 * the channel among the account's favourite channels on the stand-in.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class ChannelOptionsDialogFragmentTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var stub: BackendStub

    @Before
    fun setUp() {
        stub = BackendStub.start()
        System.setProperty("api.base_url", stub.baseUrl())
        prepareStart(context)
        login(context)
    }

    @After
    fun tearDown() {
        stub.stop()
        System.clearProperty("api.base_url")
        SessionRepository.getInstance().setUser(null)
    }

    @Test
    fun theOptionsOfAnEventMakeItsChannelAFavourite() = runEmptyComposeUiTest {
        openOptionsOfNextEvent(context, "3001")
        val addFavourite = SessionRepository.getInstance().sdk.translate("panelOptions_sidemenu_item_channel_button_addFavorite")
        framesUntil { hasText(addFavourite) }
        onAllNodesWithText(addFavourite).onFirst().performClick()

        val favourites = stub.baseUrl() + "services/user/favorited?live=true&user_hash=" + SessionRepository.getInstance().currentUser!!.userHash
        framesUntil { URL(favourites).readText().contains("News 24") }
    }
}
