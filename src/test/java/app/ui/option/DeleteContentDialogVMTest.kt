package app.ui.option

import android.os.Looper
import app.cards.RibbonPresenter
import app.config2.SessionRepository
import app.content.Content
import app.content.Ribbons
import app.contentdetail.ContentDetailUserDataSource
import app.preload.NavigationRepositoryImp
import app.preload.PreloadDataSource
import app.preload.remote.PreloadDataSource as StartDataSource
import app.session.SessionService
import app.session.UserRepositoryImp
import app.userdata.LastTouch
import app.userdata.User
import app.userremote.UserDataSource
import kotlinx.coroutines.runBlocking
import model.StartHeaderInfo
import navigation.data.NavigationDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preload.callback.PreloadRepositoryImp
import preload.callback.StartHeaderCallback
import vcard.content.repository.UserRepository
import vcard.content.repository.UserRepositoryImpl
import org.junit.Rule
import preload.StandIn

/**
 * Removing a title from My List with the delete dialog's confirm action reaches the stand-in,
 * and the home's My List ribbon no longer holds it.
 */
@RunWith(RobolectricTestRunner::class)
class DeleteContentDialogVMTest {
    private val context = RuntimeEnvironment.getApplication()
    @get:Rule
    val standIn = StandIn()
    private val session = SessionRepository.getInstance()

    /** Start header and login as the start chain keeps them in the session. */
    private fun logIn(): User = runBlocking {
        session.context = context
        var header: StartHeaderInfo? = null
        PreloadRepositoryImp(StartDataSource(context)).getStartHeaderInfo(object : StartHeaderCallback {
            override fun onSuccess(startHeader: StartHeaderInfo) { header = startHeader }
            override fun onError(error: String) = throw AssertionError(error)
        })
        session.country = header!!.region
        session.setHks(header!!.session_stringvalue)
        var user: User? = null
        UserRepositoryImp(UserDataSource(context)).postLogin("user@example.com", "password",
            object : SessionService.LoadCallback {
                override fun onSuccess(response: User) { user = response }
                override fun onError(error: Any?) = throw AssertionError(error.toString())
            })
        session.setUser(user)
        user!!
    }

    /** The home page's My List ribbon, read the way the home reads a user ribbon. */
    private fun myList(repository: NavigationRepositoryImp): List<Content> = runBlocking {
        var page: Ribbons? = null
        repository.getCmsLevelUser("home", session.sessionKey, "newnav", object : PreloadDataSource.ProfileSubCallback {
            override fun onSuccess(responsePelnoDex: Ribbons?) { page = responsePelnoDex }
            override fun onError(message: String) = throw AssertionError(message)
        })
        val url = page!!.modulesByKey["my-list"]!!.components.components[0].properties.url!!
        var items: List<Content>? = null
        repository.getUserFavoriteChannels(url, object : PreloadDataSource.FavoritesCallback {
            override fun onSuccess(favorites: List<Content>?) { items = favorites.orEmpty() }
            override fun onError(message: String) = throw AssertionError(message)
        })
        items!!
    }

    @Test
    fun removingFromMyListReachesTheStandInAndLeavesTheRibbon() {
        val user = logIn()
        // The title goes on the list through the detail card's own add call.
        runBlocking {
            UserRepositoryImpl(ContentDetailUserDataSource(context)).addFavorite(
                user.userHash, user.lastTouch?.favorite, "1001", object : UserRepository.AddFavoriteCallback {
                    override fun onResult(lastTouch: LastTouch) { user.lastTouch?.favorite = lastTouch.favorite }
                    override fun onError(error: String) = throw AssertionError(error)
                })
        }
        session.contentIds = mutableListOf("1001")
        val repository = NavigationRepositoryImp(NavigationDataSource(context))
        assertEquals(listOf("1001"), myList(repository).map { it.id })
        val lastTouchBefore = user.lastTouch?.favorite

        val vm = DeleteContentDialogVM()
        vm.contentId = "1001"
        vm.ribbonItemType = RibbonPresenter.RibbonItemType.FAVORITED
        var completed = false
        var dismissed = false
        vm.onComplete = { completed = true }
        // The dialog's delete button: the my-list item type removes a favourite, then the popup
        // is dismissed at once.
        ConfirmDeleteAction(vm, onDone = { dismissed = true })()
        assertTrue(dismissed)
        val deadline = System.currentTimeMillis() + 10_000
        while (!completed && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertTrue("the delete never completed", completed)
        assertTrue(myList(repository).isEmpty())
        // The session follows: the id leaves the cached list and the favourite last-touch moves on.
        assertFalse(session.contentIds!!.contains("1001"))
        assertTrue(user.lastTouch?.favorite != lastTouchBefore)
    }
}
