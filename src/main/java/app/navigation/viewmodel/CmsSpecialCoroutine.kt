/*
 * Fetches a CMS special page with the view model's navKey and publishes three values from the
 * result: a URL to messageStream, the special id as currentTitle, and the whole ribbons object as
 * navLevels.
 */
package app.navigation.viewmodel

import app.content.Ribbons
import app.preload.PreloadDataSource

/**
 * Coroutine for CMS special ribbons.
 */
class CmsSpecialCoroutine(
    private val viewModel: NavigationViewModel,
    private val cmsSpecialId: String
) {

    class CmsSpecialCallback(
        private val viewModel: NavigationViewModel,
        private val cmsSpecialId: String
    ) : PreloadDataSource.ProfileSubCallback {
        override fun onSuccess(data: Ribbons?) {
            // The URL comes from the first module's component found with findComponent(1), and a
            // null at any link in the chain gives a null URL.
            val url: String? = data?.modules?.modules?.firstOrNull()
                ?.components
                ?.findComponent(1)
                ?.properties
                ?.url
            viewModel.messageStream.value = url
            viewModel.currentTitle.value = cmsSpecialId
            viewModel.navLevels.value = data
        }

        override fun onError(error: String) {
        }
    }

    suspend operator fun invoke() {
        viewModel.repository.getCmsSpecial(cmsSpecialId, viewModel.navKey, CmsSpecialCallback(viewModel, cmsSpecialId))
    }
}
