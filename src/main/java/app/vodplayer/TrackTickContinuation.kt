/*
 * Waits the media's tracking tick interval, or 60 when none is set, times stepMillis, then sends a
 * TRACKTICK event. It loops while the position, with null read as 0, is not past the duration.
 */
package app.vodplayer

import kotlinx.coroutines.delay
import playback.PlaybackEvent

suspend fun VodPlayerViewModel.requestTrackTick() {
    while ((playbackPosition.value ?: 0) <= (player?.getDuration() ?: 0)) {
        val tickInSeconds = currentMedia
            .value?.tracking?.policies?.tickInterval ?: 60
        delay(tickInSeconds * stepMillis)
        requestTracking(PlaybackEvent.TRACKTICK, currentMedia.value)
    }

}
