package com.alrarix.cv_adrtv

import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import app.config2.SessionRepository
import app.userdata.UserProvider
import com.alrarix.cv_adrtv.core.utils.MyLifecycleObserver
import navigation.menu.NavigationEvents

/**
 * The application: holds the app-wide context, hands it and the stored-user provider to the
 * session, tracks the activity on top, and starts the background monitor through
 * MyLifecycleObserver as the whole process goes to and from the background.
 */
class ClaroApplication : Application() {
    val lifecycleCallbacks = CurrentActivityTracker()

    companion object {
        @JvmStatic
        var appContext: Context? = null

        @JvmStatic
        var instance: ClaroApplication? = null

        val context: Context
            get() = appContext!!

        var navigationItemActions: NavigationEvents? = null
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        appContext = applicationContext
        SessionRepository.getInstance().context = applicationContext
        SessionRepository.getInstance().dataStore = UserProvider.getInstance(applicationContext)
        registerActivityLifecycleCallbacks(lifecycleCallbacks)
        ProcessLifecycleOwner.get().lifecycle.addObserver(MyLifecycleObserver())
    }
}
