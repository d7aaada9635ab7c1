/*
 * Starts a background check when the app stops and cancels it when the app resumes. On stop it
 * launches initBGAppCoroutine on the Default dispatcher and stores the returned job in the shared
 * BGMonitor's scope field; on resume it cancels that job and clears the field. Both callbacks
 * create the BGMonitor singleton if it is missing, so either one may run first.
 */
package com.alrarix.cv_adrtv.core.utils

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.contentlabel.BGMonitor
import app.contentlabel.initBGAppCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyLifecycleObserver: DefaultLifecycleObserver {
    companion object {
        var instance: Boolean = false
        var isInForeground: Boolean = false

    }

    override fun onResume(owner: LifecycleOwner) {
        Log.d("LifecycleObserver", "onResume: App is foreground")

        if (BGMonitor.instance == null) {
            BGMonitor.instance = BGMonitor()
        }
        val bgMonitor = BGMonitor.instance!!
        Log.d("LifecycleObserver", "Stop Background Monitor, app went foreground")

        // cancel active monitor task
        bgMonitor.scope?.cancel()
        // Cleared so that the next onStop starts from an empty field and does not find a cancelled
        // job there.
        bgMonitor.scope = null
    }

    override fun onCreate(owner: LifecycleOwner) {
        Log.d("LifecycleObserver", "onCreate: Start App for first time")
    }

    override fun onStop(owner: LifecycleOwner) {
        Log.d("LifecycleObserver", "onStop: App is Background")

        if (BGMonitor.instance == null) {
            BGMonitor.instance = BGMonitor()
        }
        val bgMonitor = BGMonitor.instance!!
        Log.d("LifecycleObserver", "Start Background Monitor")

        // An active job left from an earlier stop is cancelled first, so only one check runs at a
        // time; an inactive one is simply overwritten below.
        bgMonitor.scope?.let { scope ->
            if (scope.isActive) {
                bgMonitor.scope?.cancel()
                bgMonitor.scope = null
            }
        }

        // Create new async task to check background status
        bgMonitor.scope = CoroutineScope(Dispatchers.Default).launch {
            initBGAppCoroutine(bgMonitor)
        }
    }
}
