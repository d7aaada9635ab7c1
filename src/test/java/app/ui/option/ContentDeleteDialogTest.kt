package app.ui.option

import android.view.KeyEvent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.runEmptyComposeUiTest
import app.config2.SessionRepository
import app.contentdetail.ContentDetailUserDataSource
import app.userdata.LastTouch
import app.weltator.TickerViewModel
import com.alrarix.cv_adrtv.navigation.ui.cards
import com.alrarix.cv_adrtv.navigation.ui.myListCards
import com.alrarix.cv_adrtv.navigation.ui.nodeShowing
import com.alrarix.cv_adrtv.navigation.ui.openHome
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import preload.click
import preload.idleUntil
import preload.login
import preload.prepareStart
import vcard.content.repository.UserRepository
import vcard.content.repository.UserRepositoryImpl
import org.junit.Rule
import preload.StandIn

/**
 * Holding OK on a My List card of the home opens the delete dialog; confirming removes the
 * title from the list on the stand-in and from the home's row. From the home a signed-in user
 * reaches after choosing a profile (see openHome); the title was put on the list beforehand
 * through the app's own repository.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
class ContentDeleteDialogTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()

    @Before
    fun setUp() {
        prepareStart(context)
        val user = login(context)
        runBlocking {
            UserRepositoryImpl(ContentDetailUserDataSource(context)).addFavorite(
                user.userHash, user.lastTouch?.favorite, "1002", object : UserRepository.AddFavoriteCallback {
                    override fun onResult(lastTouch: LastTouch) {}
                    override fun onError(error: String) = throw AssertionError(error)
                })
        }
    }

    @Test
    fun holdingOkOnAMyListCardRemovesTheTitle() = runEmptyComposeUiTest {
        val home = openHome(context).get()
        // The welcome ticker answers a held OK first, so it is closed as a user would.
        val close = TickerViewModel.TickerVariant.SUBSCRIPTIONS.getCancelLabel()
        nodeShowing(close).click()

        // My List cards show the title's id on their image; the remote's Down moves to its row.
        idleUntil { home.cards("City of Echoes").isNotEmpty() }
        home.cards("City of Echoes").first().requestFocus()
        idleUntil {
            home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))
            home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN))
            home.myListCards("1002").isNotEmpty()
        }
        generateSequence(home.myListCards("1002").first()) { it.parent as? android.view.View }.first { it.isFocusable }.requestFocus()
        home.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0))
        home.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS))
        home.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0))

        val delete = SessionRepository.getInstance().sdk.translate("contentToDelete_modal_option_button_deleteRecord")
        nodeShowing(delete).click()
        idleUntil { home.myListCards("1002").isEmpty() }
    }
}
