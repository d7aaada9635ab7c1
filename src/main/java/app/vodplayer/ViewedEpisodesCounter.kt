/*
 * Waits two steps, toggles play or pause when showOnNow is set, then stores showOnNow as the
 * user-pause state.
 */
package app.vodplayer

import kotlinx.coroutines.delay

class ViewedEpisodesCounter(
    private val viewModel: VodPlayerViewModel,
    private val showOnNow: Boolean
) {
    suspend operator fun invoke() {
        delay(viewModel.stepMillis * 2)
        if (showOnNow) {
            viewModel.togglePlayPause()
        }
        viewModel.isPausedByUser.value = showOnNow
    }
}
