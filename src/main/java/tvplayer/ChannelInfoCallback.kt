/*
 * Handles the answer to the current-channel EPG request. On success it publishes the first
 * returned channel as the current program and may show the controls. On failure it sets status 5,
 * keeps the current program data in extras and publishes an error dialog through errorButtons.
 * Both paths clear isLoadingData.
 */
package tvplayer

import androidx.core.os.bundleOf
import api.ContentApi
import channel.EPGChannels
import app.content.ChannelData
import app.media.PlayerMedia

class ChannelInfoCallback(
    private val viewModel: TvPlayerViewModel
) : ContentApi.ChannelCallback {
    override fun onError(error: String) {
        viewModel.playerStatus = 5
        var mediaToUse: PlayerMedia? = viewModel.programData.value
        if (mediaToUse != null) {
            viewModel.extras = bundleOf("player_media" to mediaToUse)
        }

        viewModel.isLoadingData.setValue(false)

        // An error containing DEV gets the devices OK label, and any other error gets the retry
        // label.
        var accept: String = when {
            error.contains("DEV") -> "playingVod_alert_limit_devices_button_ok"
            else -> "playingLive_alert_limit_Reproductions_button_retry"
        }

        var cancel = viewModel.stringProvider.translate(accept)
        var cancelButton: String = when {
            error.contains("CSS") -> viewModel.stringProvider.translate("playingLive_alert_limit_Reproductions_button_cancel")
            else -> ""
        }
        // The entries are an empty title, the translated error, the accept label, and a cancel
        // label only for errors containing CSS.
        viewModel.errorButtons.setValue(listOf("", viewModel.stringProvider.translate(error), cancel, cancelButton))
    }

    override fun onChannels(epgChannels: EPGChannels) {
        // Expects at least one channel, of type ChannelData; only the first is used.
        val data = epgChannels.channels.get(0) as ChannelData
        data.applyChannelInfoToEvents()
        // This is set directly, so the visibility check below already sees it and depends only on
        // isLaunched.
        viewModel.currentProgram = data

        viewModel.currentProgramData.postValue(data)
        // This check also runs in LinealChannelCallback, so controls appear after whichever
        // response arrives second. (The program posted above is not in currentProgramData yet.)
        viewModel.isControlsVisible.postValue(
            (viewModel.currentProgram != null) && (viewModel.isLaunched)
        )
        viewModel.isLoadingData.setValue(false)
    }
}
