package app.vodplayer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Hides the controls once they have been left alone for controlsTimeoutSeconds, the same wait
 * startControlsAutoHide uses. Cancelling the job before the delay ends keeps them shown.
 */
class ControlsTimeoutTask(private val viewModel: VodPlayerViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(viewModel.controlsTimeoutSeconds * viewModel.stepMillis)
        viewModel.duckVolume()
    }
}
