package preload

import android.content.Context
import android.content.Intent
import app.config2.SessionRepository
import app.config.AppConfig
import com.alrarix.cv_adrtv.preload.ui.SplashActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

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

/**
 * Starts the launcher; returns the intent of the screen it opens (the finished splash is destroyed
 * as the system would, once [alsoDone] holds too).
 */
fun launchApp(alsoDone: () -> Boolean = { true }): Intent {
    pauseFrames()
    val start = Robolectric.buildActivity(SplashActivity::class.java).setup()
    var next: Intent? = null
    idleUntil { next = next ?: shadowOf(start.get()).nextStartedActivity; next != null && alsoDone() }
    start.pause().stop().destroy()
    return next!!
}

/**
 * The app has run before: a first, anonymous start, which stores the configuration it fetched
 * in the background; the next start reads it from the store.
 */
fun firstStart(context: Context) {
    val stored = CoroutineScope(Dispatchers.IO).launch {
        AppConfig.getDataStore3(context).metadataFlow.first { it.profilesConfig.isNotEmpty() }
    }
    // The splash stays until the configuration is stored too: its view model saves it, and the
    // save ends with it.
    launchApp { stored.isCompleted }
}
