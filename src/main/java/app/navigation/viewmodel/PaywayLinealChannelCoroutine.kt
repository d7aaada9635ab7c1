/*
 * Requests the lineup channel list, stores it in appConfig.itemsById and picks a channel id as
 * playerPosition. It then either chains a lineup request or opens the player. With autoSelect
 * true, RequestLineUpCoroutine runs for the chosen id. Otherwise the player opens according to
 * whether the requested channel is playable and selected. A failed request clears loadingState and
 * sets errorState.
 */
package app.navigation.viewmodel

import androidx.lifecycle.viewModelScope
import api.ContentApi
import channel.PaywayLinealChannel
import kotlinx.coroutines.launch

/**
 * Coroutine for one lineup channel list request.
 */
class PaywayLinealChannelCoroutine(
    private val viewModel: ItemRibbonViewModel,
    private val autoSelect: Boolean?,
    private val channelId: String
) {

    class PaywayLinealChannelCallback(
        private val viewModel: ItemRibbonViewModel,
        private val autoSelect: Boolean?,
        private val channelId: String
    ) : ContentApi.EpisodeCallback {
        override fun onEpisodes(episodes: Map<Int, PaywayLinealChannel>) {
            viewModel.appConfig.itemsById = episodes
            // channelId must parse as an Int, because toInt throws NumberFormatException
            // otherwise.
            val channelIdInt = channelId.toInt()

            // With autoSelect, the requested channel is kept only if it is playable and not in favoriteIds;
            // otherwise the first playable channel outside favoriteIds is taken.
            viewModel.playerPosition = if (autoSelect == true) {
                val isFavorite = viewModel.favoriteIds.contains(channelIdInt)
                val selectedChannelExists = episodes.containsKey(channelIdInt) && episodes[channelIdInt]?.isPlayable == true
                if (!isFavorite && selectedChannelExists) {
                    channelIdInt
                } else {
                    // Entries are scanned in the map's iteration order. For example, if the
                    // requested 5 is a favorite and entries 2 (not playable) and 7 (playable, not
                    // a favorite) follow, 7 is picked. If no entry qualifies, 5 is kept anyway.
                    val firstChannel = episodes.entries.firstOrNull { (id, channel) ->
                        channel.isPlayable && !viewModel.favoriteIds.contains(id)
                    }
                    firstChannel?.key ?: channelIdInt
                }
            } else {
                channelIdInt
            }
            viewModel.linealChannel = episodes[viewModel.playerPosition]

            // channelReady is true only when the chosen id is in the returned list and marked
            // playable.
            viewModel.channelReady = episodes.containsKey(viewModel.playerPosition) &&
                    episodes[viewModel.playerPosition]?.isPlayable == true

            if (autoSelect == true) {
                val playerPosLocal = viewModel.playerPosition.toString()
                viewModel.viewModelScope.launch {
                    RequestLineUpCoroutine(viewModel, playerPosLocal)()
                }
                // Returning here skips the openPlayer branch, so with autoSelect the player is not
                // opened by this callback.
                return
            }

            if (viewModel.channelReady) {
                if (viewModel.channelSelected && viewModel.channelReady) {
                    viewModel.openPlayer(true, channelId)
                }
            } else {
                // A channel that is missing or not playable opens the player with false, while a
                // ready channel opens it with true only when channelSelected is set.
                viewModel.openPlayer(false, channelId)
            }
        }

        override fun onError(message: String) {
            viewModel.loadingState.value = false
            viewModel.errorState.value = true
        }
    }

    suspend operator fun invoke() {
        val params = viewModel.buildLineUpParams(false)
        viewModel.userProfile?.let { params["user_id"] = it.userId }
        if (viewModel.channelSource.selected) params["npvr"] = "1"
        if (viewModel.channelSource.enabled) params["ts"] = "1"
        viewModel.lineUpRepository.fetchChannelList(params, PaywayLinealChannelCallback(viewModel, autoSelect, channelId))
    }
}
