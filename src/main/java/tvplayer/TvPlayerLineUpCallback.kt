/*
 * Stores a non-empty line-up in both appConfig.episodeList and channelsList. An empty list leaves
 * earlier values untouched, and errors are only logged.
 */
package tvplayer

import api.ContentApi
import app.email.ErrorLogger
import channel.Channels

class TvPlayerLineUpCallback(
    private val viewModel: TvPlayerViewModel
) : ContentApi.DownloadCallback {
    override fun onDownload(lineUp: Channels) {
        if (lineUp.channels.isEmpty().not()) {
            viewModel.appConfig.episodeList = lineUp.channels
            viewModel.channelsList = lineUp.channels
        }
    }
    override fun onError(error: String) {
        ErrorLogger.logError(error, "error", "requestLineUp onError: LineUp ", error, "TVPlayerVM")
    }
}
