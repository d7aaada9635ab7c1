package preload

import android.content.Context
import app.config2.SessionRepository

/**
 * The start as SplashActivity runs it: the preload chain (header info, metadata, assets,
 * launcher, session check) until it names the first screen or shows its error.
 */
fun startApp(context: Context): PreloadViewModel {
    val session = SessionRepository.getInstance()
    // The in-memory session of an earlier test of this JVM; a new process starts without it.
    session.setUser(null)
    session.cachedUser = null
    val vm = PreloadViewModel(context)
    idleUntil { vm.screenEvent.value != null || vm.showError.value == true }
    return vm
}
