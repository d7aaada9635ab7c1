/*
 * Loads the user's payway lineal channels through the search data repository, then always goes on
 * to request the search ranking. Both callbacks clear the loading flag first. Only success
 * replaces paywayChannels, with a mutable copy of the map keyed by channel id.
 */
package app.search.viewmodel

import android.util.Log
import app.data.DataService
import channel.PaywayLinealChannel

class PaywayChannelContinuation(private val viewModel: SearchViewModel) {

    suspend operator fun invoke() {
        viewModel.searchDataRepository.fetchUserInfo(object : DataService.UserInfoCallback {
            override fun onSuccess(linealChannelsById: Map<Int, PaywayLinealChannel>) {
                viewModel.isLoading.setValue(false)
                viewModel.paywayChannels = linealChannelsById.toMutableMap()
                viewModel.getSearchRanking(viewModel.rankingQuantity, viewModel.talentFrom.value)
            }

            override fun onError(error: String) {
                viewModel.isLoading.setValue(false)
                // On error paywayChannels keeps its previous value.
                viewModel.getSearchRanking(viewModel.rankingQuantity, viewModel.talentFrom.value)
                // The error is logged only after the ranking request has already been started.
                Log.e(viewModel.tag, "Error_paywaylinneal_channel: $error")
            }
        })
    }
}
