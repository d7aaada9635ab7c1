/*
 * Requests sub-preferences for one CMS level using the config's session key and the current nav
 * type, then stores the returned ribbons as the view model's pendingRoot and merges them for
 * cmsLevelUser.
 */
package app.navigation.viewmodel

import android.util.Log
import app.content.Ribbons
import app.preload.PreloadDataSource

/**
 * Coroutine for CMS level ribbons.
 */
class CmsLevelCoroutine(
    private val viewModel: NavigationViewModel,
    private val cmsLevelId: String
) {

    class CmsLevelCallback(
        private val viewModel: NavigationViewModel
    ) : PreloadDataSource.ProfileSubCallback {
        override fun onSuccess(data: Ribbons?) {
            // Null data returns before pendingRoot or the merge is touched, and errors are only
            // logged, so neither case changes the view model.
            val loadedRibbons = data ?: return
            viewModel.pendingRoot = loadedRibbons
            viewModel.handleRibbonMerge(loadedRibbons, viewModel.cmsLevelUser)
        }

        override fun onError(error: String) {
            Log.d("NavigationViewModel", error)
        }
    }

    suspend operator fun invoke() {
        viewModel.repository.getProfileSubPreferences(
            cmsLevelId,
            viewModel.config.sessionKey,
            viewModel.getNavType(),
            CmsLevelCallback(viewModel)
        )
    }
}
