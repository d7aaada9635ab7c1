/*
 * Handles the EPG menu response. On success it stores the menu in channelInfo and starts
 * requestCurrentChannelInfo, whose answer goes to ChannelInfoCallback. On failure it repeats that
 * callback's error handling, but with player status 4.
 */
package tvplayer

import androidx.core.os.bundleOf
import api.ContentApi
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.media.Menu
import app.media.PlayerMedia

class EpgMenuCallback(
    private val viewModel: TvPlayerViewModel
) : ContentApi.RecommendationCallback {
    override fun onError(error: String) {
        viewModel.playerStatus = 4
        var mediaToUse: PlayerMedia? = viewModel.programData.value
        if (mediaToUse != null) {
            viewModel.extras = bundleOf("player_media" to mediaToUse)
        }

        viewModel.isLoadingData.setValue(false)

        var accept: String = when {
            error.contains("DEV") -> "playingVod_alert_limit_devices_button_ok"
            else -> "playingLive_alert_limit_Reproductions_button_retry"
        }

        var cancel = viewModel.stringProvider.translate(accept)
        var cancelButton: String = when {
            error.contains("CSS") -> viewModel.stringProvider.translate("playingLive_alert_limit_Reproductions_button_cancel")
            else -> ""
        }
        // The entries are an empty title, the translated error, the accept-button label, and a
        // cancel label that is non-empty only for CSS errors.
        viewModel.errorButtons.setValue(listOf("", viewModel.stringProvider.translate(error), cancel, cancelButton))
    }
    override fun onRecommendations(menu: Menu) {
        viewModel.channelInfo.value = menu
        // The follow-up coroutine starts only after the menu is stored and is tied to
        // viewModelScope.
        viewModel.viewModelScope.launch { viewModel.requestCurrentChannelInfo() }
    }
}
