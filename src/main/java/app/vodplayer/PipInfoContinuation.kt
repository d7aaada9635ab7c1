/*
 * Clears the playback lock five seconds after this suspend function starts.
 */
package app.vodplayer

import kotlinx.coroutines.delay

private suspend fun VodPlayerViewModel.initPipInfo() {
    delay(5000)
    isPlaybackLocked.value = false
}
