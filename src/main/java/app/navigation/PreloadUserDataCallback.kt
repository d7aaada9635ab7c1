package app.navigation

import androidx.lifecycle.lifecycleScope
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import app.preload.PreloadUserDataManager
import app.preload.PreloadUserRepositoryImp
import navigation.data.PreloadUserDataSource
import kotlinx.coroutines.launch

class PreloadUserDataCallback(
    val activity: NavigationActivity
) : () -> Unit {
    override fun invoke() {
        activity.apply {
            // Nothing is preloaded without an active profile.
            if (appSession.profile != null) {
                // The manager is created once, with the activity's lifecycleScope, and reused on
                // later calls.
                if (preloadUserDataManager == null) {
                    preloadUserDataManager =
                        PreloadUserDataManager(
                            PreloadUserRepositoryImp(PreloadUserDataSource(this)),
                            lifecycleScope,
                            appSession
                        )
                }
                preloadUserDataManager!!.let { manager ->
                    manager.scope.launch { manager.fetchUserFavoriteChannels() }
                }

                // Favorite channels are always fetched. Recordings are fetched only if the profile
                // at profileIndex is enabled, in a separate coroutine.
                if (appSession.getProfiles().getProfile(appSession.profileIndex).isEnabled) {
                    preloadUserDataManager!!.let { manager ->
                        manager.scope.launch { manager.fetchUserRecordings() }
                    }
                }
            }
        }
    }
}
