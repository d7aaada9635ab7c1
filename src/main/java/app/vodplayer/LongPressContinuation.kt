/*
 * Waits the controls timeout, ducks volume, then cancels the pending controls-hide job.
 */
package app.vodplayer

import kotlinx.coroutines.delay

private suspend fun VodPlayerViewModel.isLongPressByProgressBar() {
    delay(controlsTimeoutSeconds * stepMillis)
    duckVolume()
    controlsHideJob?.cancel()
}
