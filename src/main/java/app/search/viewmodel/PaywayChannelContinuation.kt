package app.search.viewmodel

import android.util.Log
import app.data.DataService
import channel.PaywayLinealChannel

class PaywayChannelContinuation(private val viewModel: SearchViewModel) {

    /**
     * Loading is cleared and the ranking fetched on both outcomes, so the list loads even when
     * user info fails.
     */
    suspend operator fun invoke() {
        viewModel.searchRepository.fetchUserInfo(object : DataService.UserInfoCallback {
            override fun onSuccess(linealChannelsById: MutableMap<Int, PaywayLinealChannel>?) {
                viewModel.loading.setValue(false)
                viewModel.talentsById = linealChannelsById
                viewModel.fetchRanking(viewModel.offsetState.value, viewModel.pageSize)
            }

            override fun onError(error: String) {
                viewModel.loading.setValue(false)
                // On error talentsById keeps its previous value.
                viewModel.fetchRanking(viewModel.offsetState.value, viewModel.pageSize)
                Log.e(viewModel.tag, "Error_paywaylinneal_channel: $error")
            }
        })
    }
}
