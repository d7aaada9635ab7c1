package profile

import android.content.Context
import android.os.Looper
import app.config2.SessionRepository
import app.profile2.ProfileRepository
import app.profile2.ProfileRepositoryImp
import app.session.SessionService
import app.session.UserRepositoryImp
import app.userdata.User
import app.userremote.UserDataSource
import kotlinx.coroutines.runBlocking
import model.StartHeaderInfo
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import preload.callback.PreloadRepositoryImp
import preload.callback.StartHeaderCallback
import app.preload.remote.PreloadDataSource

/** The seeded account of the stand-in, logged in the way the start chain does it. */
object StubSession {
    fun logIn(context: Context): User = runBlocking {
        val session = SessionRepository.getInstance()
        session.context = context
        var header: StartHeaderInfo? = null
        PreloadRepositoryImp(PreloadDataSource(context)).getStartHeaderInfo(object : StartHeaderCallback {
            override fun onSuccess(startHeader: StartHeaderInfo) { header = startHeader }
            override fun onError(error: String) = throw AssertionError(error)
        })
        // header is read as soon as getStartHeaderInfo returns, so its success callback must
        // already have run; if it has not, the !! throws NullPointerException.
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

    /** The account's profiles as the stand-in holds them, read through the app's repository. */
    fun members(context: Context, user: User): List<Member> = profiles(context, user).members!!

    fun profiles(context: Context, user: User): ProfilesData = runBlocking {
        var read: Profile? = null
        // A null session string value goes out as an empty HKS entry rather than being left out of
        // the map.
        ProfileRepositoryImp(context).getProfileData(
            mapOf("HKS" to (user.sessionStringValue ?: ""), "region" to user.region, "user_token" to user.userToken),
            object : ProfileRepository.ProfileDataCallback {
                override fun onSuccess(profile: Profile) { read = profile }
                override fun onError(reason: String) = throw AssertionError(reason)
            })
        read!!.data!!
    }

    /** Runs the main looper (where the view models' coroutines resume) until [done] holds. */
    fun idleUntil(done: () -> Boolean) {
        // The deadline is 15 seconds; with 20 ms of sleep between rounds, that allows at most
        // about 750 polls.
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            // done is checked only after a round of idling, so the looper runs at least once even
            // when done already holds.
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out")
    }
}
