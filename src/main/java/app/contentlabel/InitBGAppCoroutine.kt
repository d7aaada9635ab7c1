/*
 * Waits one hour, then finishes the current activity's task stack and ends the process.
 */
package app.contentlabel

import android.util.Log
import com.alrarix.cv_adrtv.ClaroApplication
import kotlinx.coroutines.delay
import kotlin.system.exitProcess

suspend fun initBGAppCoroutine(monitor: BGMonitor) {
    // 1000*60*60 is 3,600,000 milliseconds.
    delay((1000 * 60 * 60).toLong())
    Log.d("LifecycleObserver", "App is close")
    // The !! throws if the application instance is null. A null current activity skips finishing
    // but still exits.
    ClaroApplication.instance!!.lifecycleCallbacks.currentActivity?.finishAffinity()
    exitProcess(0)
}
