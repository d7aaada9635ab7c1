/*
 * Fetches the audio language list for a content request and then starts VOD playback through the
 * view model. The coroutine hands a prebuilt callback to the purchase manager's getContentList,
 * and whichever callback method fires launches the player with the same profile, product,
 * availability and preference values.
 */
package payment.vm

import app.catalog.model.Group
import zb.LanguageSelection
import vcard.content.repository.ContentRepository

class GetPreferencesVodCoroutine (private val viewModel: PaymentVM, private val requestKey: String, private val profileId: String,
                                  private val productInfo: Group, private val vodAvailable: Boolean, private val preferenceValue: Boolean?
){

    /**
     * Built once at construction, so every invoke call reuses the same captured arguments.
     */
    private val callback = PreferencesVodCallback(viewModel, profileId, productInfo, vodAvailable, preferenceValue)

    suspend fun invoke() {
        viewModel.purchaseManager.getContentList(requestKey, callback)
    }

    // On error the player is still launched, just without the audio list.
    class PreferencesVodCallback(private val viewModel: PaymentVM, private val profileId: String,
                                 private val productInfo: Group, private val vodAvailable: Boolean,
                                 private val preferenceValue: Boolean?
    ): ContentRepository.ContentListCallback{

        override fun onResult(audio: List<LanguageSelection>?) {
            // A null audio list is passed through unchanged.
            viewModel.launchVodPlayer(profileId, productInfo, vodAvailable, preferenceValue, audio)
        }

        override fun onError(error: String) {
            viewModel.launchVodPlayer(profileId, productInfo, vodAvailable, preferenceValue, null)
        }
    }

}
