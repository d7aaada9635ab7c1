package tvplayer

import api.ContentApi
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.media.Menu
import app.media.PlayerMedia

/**
 * Publishes the EPG menu and then requests current channel info; errors use the same alert as
 * ChannelInfoCallback.
 */
class EpgMenuCallback(
    private val viewModel: TvPlayerViewModel
) : ContentApi.RecommendationCallback {
    override fun onError(error: String) {
        // Player status is 4 here, unlike 5 in ChannelInfoCallback.
        viewModel.setPlayerStatus(4)
        var mediaToUse: PlayerMedia? = viewModel.getProgramData().value
        if (mediaToUse != null) {
            viewModel.setExtras(ComposeHelper.extrasOf(Pair("player_media", mediaToUse)))
        }

        viewModel.getLoadingData().setValue(false)

        var accept: String = when {
            error.contains("DEV") -> "playingVod_alert_limit_devices_button_ok"
            else -> "playingLive_alert_limit_Reproductions_button_retry"
        }

        var cancel = viewModel.stringProvider.translate(accept)
        var cancelButton: String = when {
            error.contains("CSS") -> viewModel.stringProvider.translate("playingLive_alert_limit_Reproductions_button_cancel")
            else -> ""
        }
        viewModel.getErrorButtons().setValue(CacheHelper.asList(arrayOf("", viewModel.stringProvider.translate(error), cancel, cancelButton)))
    }
    override fun onRecommendations(menu: Menu) {
        viewModel.getChannelInfo().postValue(menu)
        // The channel info request starts only after the menu has been published.
        viewModel.viewModelScope.launch { viewModel.requestCurrentChannelInfo() }
    }
}
