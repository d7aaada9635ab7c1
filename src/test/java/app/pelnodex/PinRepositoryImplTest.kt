package app.pelnodex

import app.config2.SessionRepository
import app.session.SessionService
import app.session.UserRepositoryImp
import app.userdata.User
import app.userremote.UserDataSource
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pelnodex.remote.PinDataSource
import stubs.BackendStub

/**
 * J30's rule: the account's PIN is checked by the server; the right PIN is accepted and any other
 * is refused, and a failed call never counts as accepted.
 */
@RunWith(RobolectricTestRunner::class)
class PinRepositoryImplTest {
    private val stub: BackendStub = BackendStub.start()

    @After
    fun tearDown() {
        stub.stop()
        System.clearProperty("api.base_url")
    }

    private fun check(repository: PinRepository, pin: String): String = runBlocking {
        var outcome = "none"
        repository.checkPelnoDex(pin, object : PinRepository.PinCheckCallback {
            override fun onSuccess(result: Boolean) { outcome = if (result) "accepted" else "refused" }
            override fun onFailure(error: String) { outcome = "failed" }
        })
        outcome
    }

    @Test
    fun onlyTheAccountsPinIsAccepted() {
        System.setProperty("api.base_url", stub.baseUrl())
        val context = RuntimeEnvironment.getApplication()
        val session = SessionRepository.getInstance()
        session.context = context
        val repository = PinRepositoryImpl(PinDataSource(context))

        // Signed out, there is no account whose PIN could match.
        session.setUser(null)
        assertEquals("failed", check(repository, "1234"))

        runBlocking {
            UserRepositoryImp(UserDataSource(context)).postLogin("user@example.com", "password",
                object : SessionService.LoadCallback {
                    override fun onSuccess(response: User) = session.setUser(response)
                    override fun onError(error: Any?) = throw AssertionError(error.toString())
                })
        }
        assertEquals("accepted", check(repository, "1234"))
        assertEquals("refused", check(repository, "4321"))
        assertEquals("refused", check(repository, ""))
    }
}
