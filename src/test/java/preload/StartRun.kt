package preload

import android.content.Context
import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import app.config.ApaConfiguration
import app.config2.SessionRepository
import app.preload.remote.PreloadDataSource
import app.session.SessionService
import app.session.UserRepositoryImp
import app.userdata.User
import app.userremote.UserDataSource
import kotlinx.coroutines.runBlocking
import model.ConfigMetadata
import model.StartHeaderInfo
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import preload.callback.MetadataCallback
import preload.callback.PreloadRepositoryImp
import preload.callback.StartHeaderCallback

/**
 * Runs the main looper until [done] holds: the app's calls to the stand-in answer on IO threads
 * and hand their results back to the main thread. The clock moves a frame at a time, and frames
 * come only as it moves ([pauseFrames]), so an endless animation can't keep the looper busy.
 */
fun idleUntil(timeoutMs: Long = 30_000, done: () -> Boolean) {
    pauseFrames()
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        // What Compose's GlobalSnapshotManager does on AndroidUiDispatcher.Main in a process: tell
        // the compositions of the state the app changed (a LiveData a screen observes). That
        // dispatcher lives as long as the JVM and runs no more after the first test (Robolectric's
        // reset of the main looper drops the message it waits for).
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        Thread.sleep(10)
    }
}

/**
 * Frames only when the clock reaches the next one: call it before an activity with an endless
 * animation is set up, or Robolectric's idle() draws frame after frame for ever.
 */
fun pauseFrames() = ShadowChoreographer.setPaused(true)

/**
 * Frames run on idle again (once the endless animation is gone, e.g. the splash is destroyed); the
 * frame already due on the paused clock is run now, or no later window would ever be laid out.
 */
fun resumeFrames() {
    ShadowChoreographer.setPaused(false)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
}

/**
 * The part of the start that the account screens rest on, through the start's own data layer
 * (PreloadViewModel does not compile yet): the device's session and region from the header info,
 * and the configuration (translations) from the metadata.
 */
fun prepareStart(context: Context) {
    val session = SessionRepository.getInstance()
    session.setUser(null)
    session.cachedUser = null
    val repository = PreloadRepositoryImp(PreloadDataSource(context))
    runBlocking {
        repository.getStartHeaderInfo(object : StartHeaderCallback {
            override fun onSuccess(startHeader: StartHeaderInfo) {
                session.country = startHeader.region
                session.setHks(startHeader.session_stringvalue)
            }
            override fun onError(error: String) = throw AssertionError(error)
        })
        repository.getMetadata("APP_KEY_PLACEHOLDER-${session.country}", object : MetadataCallback {
            override fun onSuccess(metadata: ConfigMetadata) {
                session.sdk = ApaConfiguration(context).apply {
                    setRegion(session.country)
                    setMetadata(metadata)
                }
            }
            override fun onError(error: String) = throw AssertionError(error)
        })
    }
}

/** Logs the seeded account in, as LoginPasswordViewModel does, binding the device's session. */
fun login(context: Context, email: String = "user@example.com", password: String = "password"): User {
    var user: User? = null
    runBlocking {
        UserRepositoryImp(UserDataSource(context)).postLogin(email, password, object : SessionService.LoadCallback {
            override fun onSuccess(response: User) { user = response }
            override fun onError(error: Any?) = throw AssertionError(error.toString())
        })
    }
    SessionRepository.getInstance().setUser(user)
    return user!!
}
