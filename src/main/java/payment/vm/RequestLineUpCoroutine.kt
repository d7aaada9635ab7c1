/*
 * Fetches recommendations using analytics params built with true, then picks the channel group
 * whose groupId equals linearId read as a number. Both outcomes set groupReady and call
 * launchTvPlayer with the view model's current lineal channel and group, so the launch is
 * attempted whether or not the download worked.
 */
package payment.vm

import api.ContentApi
import channel.Channels

class RequestLineUpCoroutine(private val viewModel: PaymentVM, private val linearId: String) {

    suspend operator fun invoke() {
        viewModel.localStore.fetchRecommendations(viewModel.buildAnalyticsParams(true),
            LineUpCallback(viewModel, linearId)
        )
    }

    internal class LineUpCallback(private val viewModel: PaymentVM, private val linearId: String) : ContentApi.DownloadCallback {

        override fun onError(error: String) {
            viewModel.groupReady = true
            viewModel.launchTvPlayer(viewModel.linealChannel, viewModel.channelGroup)
        }

        override fun onDownload(response: Channels) {
            viewModel.groupReady = true

            // Throws if linearId is not numeric.
            val linealGroup = response!!.channels.filter { t -> t.groupId == linearId.toInt() }
            // With no match, the earlier channelGroup is kept; with several matches, the first in
            // response order wins.
            if (!linealGroup.isNullOrEmpty()) {
                viewModel.channelGroup = linealGroup[0]
            }
            viewModel.launchTvPlayer(viewModel.linealChannel, viewModel.channelGroup)
        }
    }
}
