/*
 * Opens a VOD title. For a signed-in user it first fetches the content list for key and passes it
 * to openContentDetail; without a user it plays the content at once. The stored PurchaseButtonInfo
 * is passed on unchanged. The callback's own parameter named preferences shadows that field, so
 * the field is reached through this@PreferencesVodContinuation.
 */
package app.search.viewmodel

import app.catalog.PurchaseButtonInfo
import app.catalog.model.Group
import vcard.content.repository.ContentRepository
import zb.LanguageSelection

class PreferencesVodContinuation(
    private val viewModel: SearchViewModel,
    private val key: String,
    private val preferences: PurchaseButtonInfo,
    private val request: Group
) {

    suspend operator fun invoke() {
        if (viewModel.user != null) {
            viewModel.contentRepository.getContentList(
                key,
                object : ContentRepository.ContentListCallback {
                    override fun onResult(preferences: List<LanguageSelection>?) {
                        viewModel.openContentDetail(
                            key,
                            request,
                            this@PreferencesVodContinuation.preferences,
                            preferences
                        )
                    }

                    // A failed lookup still opens the detail, with a null list in place of the
                    // fetched selections.
                    override fun onError(error: String) {
                        viewModel.openContentDetail(
                            key,
                            request,
                            this@PreferencesVodContinuation.preferences,
                            null
                        )
                    }
                }
            )
        } else {
            // No list is fetched here, so the language option is built from request with a null
            // list.
            viewModel.searchView.onPlayContent(
                key, preferences,
                viewModel.getLanguageOption(request, null)
            )
        }
    }
}
