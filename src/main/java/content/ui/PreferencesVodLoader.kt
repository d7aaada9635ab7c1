/*
 * When a user is signed in, fetches the content's language selections and hands them to
 * ContentViewModel.resolveAndPlay; without a user it calls playContent directly with no
 * selections.
 */
package content.ui

import app.catalog.PurchaseButtonInfo
import vcard.content.repository.ContentRepository
import zb.LanguageSelection

suspend fun ContentViewModel.getPreferencesVod(
    contentId: String,
    purchaseOptions: PurchaseButtonInfo,
    isHistory: Boolean
) {
    val user = userSession.currentUser
    if (user != null) {
        // Both callback paths end in resolveAndPlay, with the error path passing null selections,
        // so a failed lookup still leads on to playback resolution.
        contentRepository.getContentList(contentId, object : ContentRepository.ContentListCallback {
            override fun onResult(languageSelections: List<LanguageSelection>?) {
                ContentViewModel.resolveAndPlay(
                    this@getPreferencesVod,
                    contentId,
                    purchaseOptions,
                    isHistory,
                    languageSelections
                )
            }

            override fun onError(error: String) {
                ContentViewModel.resolveAndPlay(
                    this@getPreferencesVod,
                    contentId,
                    purchaseOptions,
                    isHistory,
                    null
                )
            }
        })
    } else {
        playContent(contentId, purchaseOptions, isHistory, null)
    }
}
