/*
 * Preloads user data only when a user is signed in; otherwise it does nothing. The
 * PreloadUserDataManager is created once, with the activity's lifecycle scope, and stored on the
 * activity. Later calls reuse it, so they launch new loads but not new managers. Favorites and
 * recordings each load in their own coroutine in the manager's scope, so one load does not wait
 * for the other.
 */
package app.navigation

import androidx.lifecycle.lifecycleScope
import com.alrarix.cv_adrtv.navigation.ui.NavigationActivity
import app.preload.PreloadUserDataManager
import app.preload.PreloadUserRepositoryImp
import navigation.data.PreloadUserDataSource
import kotlinx.coroutines.launch
import app.preload.loadUserFavoriteChannels
import app.preload.loadUserRecordings

class PreloadUserDataCallback(
    val activity: NavigationActivity
) : () -> Unit {
    override fun invoke() {
        activity.apply {
            if (appSession.currentUser != null) {
                if (preloadUserDataManager == null) {
                    preloadUserDataManager =
                        PreloadUserDataManager(
                            PreloadUserRepositoryImp(PreloadUserDataSource(this)),
                            lifecycleScope,
                            appSession
                        )
                }
                preloadUserDataManager!!.let { manager ->
                    manager.scope.launch { manager.loadUserFavoriteChannels() }
                }

                // Favorite channels are always fetched. Recordings are fetched only if recording is enabled for the country,
                // in a separate coroutine.
                if (appSession.getSdk().getRecordingSettings(appSession.country).selected) {
                    preloadUserDataManager!!.let { manager ->
                        manager.scope.launch { manager.loadUserRecordings() }
                    }
                }
            }
        }
    }
}
