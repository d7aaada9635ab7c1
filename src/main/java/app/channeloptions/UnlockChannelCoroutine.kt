/*
 * Unlocks the current channel through the PIN repository, keyed by the channel's thumbnail value.
 * A failure is logged and passed to the error handler. On success the channel id is removed from
 * the stored groups before the success action runs.
 */
package app.channeloptions

import android.util.Log
import app.pelnodex.PinRepository

class UnlockChannelCoroutine(
    private val viewModel: ChannelOptionsViewModel,
    private val successAction: () -> Unit,
    private val errorHandler: (String) -> Unit
) {
    suspend operator fun invoke() {
        val pinRepository = viewModel.pinRepository
        // With no repository, neither callback runs, so any loading indicator the caller showed
        // stays open.
        if (pinRepository != null) {
            pinRepository.pelnoDexDeleteChannel(
                viewModel.channelInfo.thumbnail,
                UnlockCallback(viewModel, successAction, errorHandler)
            )
        }
    }

    private class UnlockCallback(
        private val viewModel: ChannelOptionsViewModel,
        private val successAction: () -> Unit,
        private val errorHandler: (String) -> Unit
    ) : PinRepository.ChannelCallback {

        override fun onFailure(error: String) {
            Log.e("ChannelOptionsViewModel", "unlockChannel $error")
            errorHandler(error)
        }

        override fun onSuccess(unlocked: Boolean) {
            val settings = viewModel.settings
            // `toInt()` throws NumberFormatException when the thumbnail is not a decimal integer.
            val channelId = viewModel.channelInfo.thumbnail.toInt()
            // The channel is unlocked now, so it leaves the locally stored blocked list
            settings.findMatchingItem()?.channel?.groups?.remove(channelId)
            // Runs after the removal, so the caller sees the updated groups.
            successAction()
        }
    }
}
