package app.vodplayer

import cg.c1_2

class ViewedEpisodesCounter(
    private val viewModel: VodPlayerViewModel,
    private val showOnNow: Boolean
) {
    suspend operator fun invoke() {
        // Waits two steps before applying the pause state.
        c1_2.d(viewModel.stepMillis * 2)
        if (showOnNow) {
            viewModel.togglePlayPause()
        }
        viewModel.isPausedByUser.value = showOnNow
    }
}
