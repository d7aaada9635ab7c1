package preload

import app.config.AppConfig
import app.config2.LocalSettings
import app.profile.ProfileProvider
import app.userdata.UserProvider
import lastchannel.LastChannelProvider
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import java.lang.reflect.Modifier

/**
 * Robolectric plugin (META-INF/services): before each test's application is created, the app's
 * DataStore-backed singletons are dropped, so each test opens its stores in its own data
 * directory. A store kept from an earlier test could hang for ever: DataStore runs an edit's
 * transform on the caller's dispatcher, and a write that an earlier test's view model started on
 * the main looper never resumes once that test's looper is reset, which blocks every later edit.
 */
class FreshStores : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        listOf(LastChannelProvider::class.java, UserProvider::class.java, AppConfig::class.java,
            ProfileProvider::class.java, LocalSettings::class.java).forEach { type ->
            type.declaredFields.filter { Modifier.isStatic(it.modifiers) && it.type == type }
                .forEach { it.isAccessible = true; it.set(null, null) }
        }
    }
}
