/*
 * Requests the channel list with analytics params built with false, adding the current user's id
 * when a user is set. It then records the channel whose key is linearId. Both outcomes set
 * channelsReady and call launchTvPlayer, as the line-up request does with groupReady.
 */
package payment.vm

import api.ContentApi
import channel.PaywayLinealChannel

class RequestPaywayLinealChannelCoroutine(
    private val viewModel: PaymentVM,
    private val linearId: String
) {

    suspend operator fun invoke() {
        val params = viewModel.buildAnalyticsParams(false)
        if (viewModel.currentUser != null) {
            params["user_id"] = viewModel.currentUser!!.userId
        }

        viewModel.localStore.fetchChannelList(
            params = params,
            callback = PaywayChannelCallback(viewModel, linearId)
        )
    }

    internal class PaywayChannelCallback(
        private val viewModel: PaymentVM,
        private val linearId: String
    ) : ContentApi.EpisodeCallback {

        override fun onEpisodes(episodes: Map<Int, PaywayLinealChannel>) {
            viewModel.appState.itemsById = episodes
            // The lookup gives null when no channel has that key; toInt throws if linearId is not
            // numeric.
            viewModel.linealChannel = episodes[linearId.toInt()]
            viewModel.channelsReady = true
            viewModel.launchTvPlayer(viewModel.linealChannel, viewModel.channelGroup)
        }

        override fun onError(error: String) {
            // Only this error path clears the loading flag in this class.
            viewModel.loading.setValue(false)
            viewModel.channelsReady = true
            viewModel.launchTvPlayer(viewModel.linealChannel, viewModel.channelGroup)
        }
    }
}
