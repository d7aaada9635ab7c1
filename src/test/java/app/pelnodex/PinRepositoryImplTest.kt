/*
 * Runs PinRepositoryImpl against a BackendStub, pointing the app at it through the api.base_url
 * system property, which tearDown clears when it stops the stub. check() turns the callback pair
 * into one word: "accepted", "refused" or "failed". A login through UserRepositoryImp stores the
 * user in the SessionRepository singleton, and the PIN calls read the account from there, so every
 * PIN call needs a prior login to succeed.
 */
package app.pelnodex

import app.config2.SessionRepository
import app.parental.PinType
import app.parental.ResponsePelnoDex
import app.session.SessionService
import app.session.UserRepositoryImp
import app.userdata.User
import app.userremote.UserDataSource
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pelnodex.remote.PinDataSource
import stubs.BackendStub

/**
 * The PIN rule: the account's PIN is checked by the server; the right PIN is accepted and any other
 * is refused, and a failed call never counts as accepted.
 */
@RunWith(RobolectricTestRunner::class)
class PinRepositoryImplTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own stub.
     */
    private val stub: BackendStub = BackendStub.start()

    @After
    fun tearDown() {
        stub.stop()
        // Clearing the property keeps this stopped stub's address from reaching later tests in the
        // same run.
        System.clearProperty("api.base_url")
    }

    /**
     * runBlocking returns only after checkPelnoDex has finished. If neither callback fires, "none"
     * is left, so a silent call fails the assertions differently from a failed one.
     */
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
        // The property is set before any data source is built.
        System.setProperty("api.base_url", stub.baseUrl())
        val context = RuntimeEnvironment.getApplication()
        val session = SessionRepository.getInstance()
        session.context = context
        val repository = PinRepositoryImpl(PinDataSource(context))

        // Signed out, there is no account whose PIN could match.
        session.setUser(null)
        // With no user, the check ends in onFailure, so it reports "failed" rather than "refused".
        assertEquals("failed", check(repository, "1234"))

        // The login runs inside runBlocking, so the session holds the user before the next checks
        // run.
        runBlocking {
            UserRepositoryImp(UserDataSource(context)).postLogin("user@example.com", "password",
                object : SessionService.LoadCallback {
                    override fun onSuccess(response: User) = session.setUser(response)
                    override fun onError(error: Any?) = throw AssertionError(error.toString())
                })
        }
        // "1234" is the PIN the stub keeps for this account. An empty PIN is refused, not treated
        // as a failed call.
        assertEquals("accepted", check(repository, "1234"))
        assertEquals("refused", check(repository, "4321"))
        assertEquals("refused", check(repository, ""))
    }

    @Test
    fun thePinGuardsWhatItsTypesName() = runBlocking {
        System.setProperty("api.base_url", stub.baseUrl())
        val context = RuntimeEnvironment.getApplication()
        val session = SessionRepository.getInstance()
        session.context = context
        UserRepositoryImp(UserDataSource(context)).postLogin("user@example.com", "password",
            object : SessionService.LoadCallback {
                override fun onSuccess(response: User) = session.setUser(response)
                override fun onError(error: Any?) = throw AssertionError(error.toString())
            })
        val repository = PinRepositoryImpl(PinDataSource(context))
        // The !! relies on postLogin having called setUser before it returned.
        val userId = session.currentUser!!.userId
        // One object serves both callback interfaces. Any onFailure throws, so a failed set or add
        // ends the test, and a Boolean success must be true.
        val expectOk = object : PinRepository.SetPelnoDexCallback, PinRepository.ChannelCallback {
            override fun onFailure(error: String) = throw AssertionError(error)
            override fun onSuccess(result: ResponsePelnoDex) {}
            override fun onSuccess(result: Boolean) = assertTrue(result)
        }

        // Purchases and channel 3002 are put under the PIN; the data the home loads says so, and
        // the session then counts that channel as locked.
        repository.setPelnoDexData(userId, PinType.PURCHASE, "", true, expectOk)
        repository.pelnoDexAddChannel("3002", expectOk)
        var data: ResponsePelnoDex? = null
        repository.getPelnoDexData(object : PinRepository.PelnoDexDataCallback {
            override fun onFailure(error: String) = throw AssertionError(error)
            override fun onSuccess(result: ResponsePelnoDex) { data = result }
        })
        // Storing the fetched data in the session is what findMatchingItem and containsId read.
        session.contentCatalog = data
        val mine = session.findMatchingItem()!!
        assertEquals(true, mine.purchase!!.active)
        assertEquals(false, mine.parental!!.active)
        assertTrue(session.containsId(3002))
        assertFalse(session.containsId(3001))

        // A new PIN replaces the old one; "send me my PIN" reports the e-mail as sent.
        repository.setPelnoDexData(userId, PinType.CONFIG_PIN, "908172", true, expectOk)
        // Once the PIN has been changed, the old "1234" is refused.
        assertEquals("refused", check(repository, "1234"))
        assertEquals("accepted", check(repository, "908172"))
        var sent: Boolean? = null
        repository.sendReminderPin(object : PinRepository.ReminderCallback {
            override fun onFailure(error: String) = throw AssertionError(error)
            override fun onSuccess(result: Boolean) { sent = result }
        })
        assertEquals(true, sent)
    }
}
