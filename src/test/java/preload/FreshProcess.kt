package preload

import ads.PlayerManager
import analytics.Analytics
import analytics.PlayerAnalytics
import app.analytics3.AnalyticsHolder
import app.autologout.SessionUserManager
import app.channeloptions.RecordingAlerts
import app.channeloptions.RecordingSession
import app.closedialog.CloseAppDialogFragment
import app.config.AppConfig
import app.config2.ApiClientFactory
import app.config2.LocalSettings
import app.config2.SessionRepository
import app.contentlabel.BGMonitor
import app.profile.ProfileProvider
import app.session2.PipManager
import app.userdata.UserProvider
import com.alrarix.cv_adrtv.ClaroApplication
import com.alrarix.cv_adrtv.navigation.ui.navigationbar.NavigationBar
import com.alrarix.cv_adrtv.reminder.TVReminderManager
import dortano.DortaNo
import enums.NavActionHandler
import lastchannel.LastChannelProvider
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import java.lang.reflect.Modifier

/**
 * Robolectric plugin (META-INF/services): each test starts as a fresh process would. Before the
 * test's application is created, the app's singletons are dropped: the DataStore-backed stores,
 * the session, the managers that keep the session or a context, and the menu's handlers that the
 * application and the navigation bar keep, and the HTTP clients' cache. Each test then opens its stores
 * in its own data directory. A store kept from an earlier test could hang for ever: DataStore runs
 * an edit's transform on the caller's dispatcher, and a write that an earlier test's view model
 * started on the main looper never resumes once that test's looper is reset, which blocks every
 * later edit.
 */
class FreshProcess : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        listOf(LastChannelProvider::class.java, UserProvider::class.java, AppConfig::class.java,
            ProfileProvider::class.java, LocalSettings::class.java, SessionRepository::class.java,
            SessionUserManager::class.java, CloseAppDialogFragment::class.java, AnalyticsHolder::class.java,
            BGMonitor::class.java, RecordingSession::class.java, RecordingAlerts::class.java,
            PipManager::class.java, DortaNo::class.java, NavActionHandler::class.java,
            TVReminderManager::class.java, Analytics::class.java, PlayerManager::class.java,
            PlayerAnalytics::class.java, ClaroApplication::class.java, ApiClientFactory::class.java).forEach { type ->
            type.declaredFields.filter { Modifier.isStatic(it.modifiers) && !Modifier.isFinal(it.modifiers) && !it.type.isPrimitive }
                .forEach { it.isAccessible = true; it.set(null, null) }
        }
        NavigationBar.itemActions = null
        NavigationBar.barActions = null
    }
}
