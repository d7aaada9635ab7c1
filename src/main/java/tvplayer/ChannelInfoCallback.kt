package tvplayer

import api.ContentApi
import channel.EPGChannels
import app.content.ChannelData
import app.media.PlayerMedia

/**
 * Publishes the current channel's program data, or raises an alert with retry and cancel labels on
 * failure.
 */
class ChannelInfoCallback(
    private val viewModel: TvPlayerViewModel
) : ContentApi.ChannelCallback {
    override fun onError(error: String) {
        viewModel.setPlayerStatus(5)
        var mediaToUse: PlayerMedia? = viewModel.getProgramData().value
        if (mediaToUse != null) {
            viewModel.setExtras(ComposeHelper.extrasOf(Pair("player_media", mediaToUse)))
        }

        viewModel.getLoadingData().setValue(false)

        // Errors containing "DEV" get the OK label; all others get retry.
        var accept: String = when {
            error.contains("DEV") -> "playingVod_alert_limit_devices_button_ok"
            else -> "playingLive_alert_limit_Reproductions_button_retry"
        }

        var cancel = viewModel.stringProvider.translate(accept)
        // Only errors containing "CSS" get a second button; otherwise its label is empty.
        var cancelButton: String = when {
            error.contains("CSS") -> viewModel.stringProvider.translate("playingLive_alert_limit_Reproductions_button_cancel")
            else -> ""
        }
        // Order is title (empty), message, first button, second button.
        viewModel.getErrorButtons().setValue(CacheHelper.asList(arrayOf("", viewModel.stringProvider.translate(error), cancel, cancelButton)))
    }

    override fun onChannels(epgChannels: EPGChannels) {
        // Only the first channel is used, so the list must not be empty.
        val data = epgChannels.channels.get(0) as ChannelData
        data.applyChannelInfoToEvents()
        viewModel.currentProgram = data

        viewModel.getCurrentProgramData().postValue(data)
        // This check also runs in LinealChannelCallback, so controls appear after whichever
        // response arrives second.
        viewModel.getIsControlsVisible().postValue(
            (viewModel.getCurrentProgramData().value != null) && (viewModel.isLaunched)
        )
        viewModel.getLoadingData().setValue(false)
    }
}
