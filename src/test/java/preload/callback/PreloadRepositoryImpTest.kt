package preload.callback

import app.config2.SessionRepository
import app.preload.remote.PreloadDataSource
import app.session.SessionService
import app.session.UserRepositoryImp
import app.userdata.User
import app.userremote.UserDataSource
import kotlinx.coroutines.runBlocking
import model.StartHeaderInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.junit.Rule
import preload.StandIn

/**
 * The session check of the start chain: the header info gives the device its session, isloggedin
 * refuses it while nobody is logged in, and answers the user once a login has bound it.
 */
@RunWith(RobolectricTestRunner::class)
class PreloadRepositoryImpTest {
    @get:Rule
    val standIn = StandIn()

    @Test
    fun isLoggedInFollowsTheSession() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val session = SessionRepository.getInstance()
        // Nothing in the app sets these yet; the configuration store and region come from them.
        session.context = context
        val repository = PreloadRepositoryImp(PreloadDataSource(context))

        var header: StartHeaderInfo? = null
        repository.getStartHeaderInfo(object : StartHeaderCallback {
            override fun onSuccess(startHeader: StartHeaderInfo) { header = startHeader }
            override fun onError(error: String) = throw AssertionError(error)
        })
        // As PreloadViewModel.configureData keeps them.
        session.country = header!!.region
        session.setHks(header!!.session_stringvalue)

        var anonymous: String? = null
        repository.getUserIsloggedIn(object : UserCallback {
            override fun onSuccess(user: User) = throw AssertionError("anonymous device logged in")
            override fun onError(error: String) { anonymous = error }
        })
        assertTrue(anonymous!!.contains("usuario_no_logueado"))

        var loggedIn: User? = null
        UserRepositoryImp(UserDataSource(context)).postLogin("user@example.com", "password",
            object : SessionService.LoadCallback {
                override fun onSuccess(response: User) { loggedIn = response }
                override fun onError(error: Any?) = throw AssertionError(error.toString())
            })
        session.setUser(loggedIn)

        var checked: User? = null
        repository.getUserIsloggedIn(object : UserCallback {
            override fun onSuccess(user: User) { checked = user }
            override fun onError(error: String) = throw AssertionError(error)
        })
        assertNotNull(checked)
        assertEquals(loggedIn!!.userId, checked!!.userId)
        assertEquals(1, checked!!.acceptedTerms)
    }
}
