/*
 * Receives the channel map by id and shares it with appConfig, the view model and the
 * RecordingAlerts instance, then marks the player launched. Errors are only logged, with no
 * loading or dialog state changed.
 */
package tvplayer

import api.ContentApi
import app.email.ErrorLogger
import channel.PaywayLinealChannel
import app.channeloptions.RecordingAlerts

class LinealChannelCallback(
    private val viewModel: TvPlayerViewModel
) : ContentApi.EpisodeCallback {
    override fun onEpisodes(paywayLinealChannels: Map<Int, PaywayLinealChannel>) {
        viewModel.appConfig.itemsById = paywayLinealChannels
        viewModel.channelsMap = paywayLinealChannels

        // The shared instance is created on the first response, so later responses only replace
        // its map.
        if (RecordingAlerts.instance == null) {
            RecordingAlerts.instance = RecordingAlerts()
        }
        RecordingAlerts.instance!!.channelsById = viewModel.channelsMap
        viewModel.isLaunched = true

        viewModel.isControlsVisible.postValue(
            (viewModel.currentProgramData.value != null) && (viewModel.isLaunched)
        )
    }
    override fun onError(error: String) {
        ErrorLogger.logError(error, "error", "requestLinealChannel onError :  ", error, "TVPlayerVM")
    }
}
