/*
 * Polls the player every stepMillis and copies its current time into the view model's position.
 * For non-trailer content it also decides when the credits are reached and when to load the next
 * episode. It stops once the stored position is past the duration, a check made before the first
 * wait and after each tick.
 */
package app.vodplayer

import kotlinx.coroutines.delay
import kotlin.math.abs
import playback.PlaybackEvent

class PlaybackProgressUpdater(
    private val viewModel: VodPlayerViewModel
) {
    suspend operator fun invoke() {
        if ((viewModel.playbackPosition.value ?:0) > (viewModel.player?.getDuration()?:0)) return
        delay(viewModel.stepMillis)

        while (true) {
            viewModel.playbackPosition.value = viewModel.player?.getCurrentTime()

            if (!viewModel.playedToEnd) {
                // Position and duration are both divided by stepMillis, so the comparisons below
                // work in step units.
                val durationMillis = viewModel.player?.getCurrentTime()?.div(viewModel.stepMillis)?.toInt() ?: 0

                if (!viewModel.isTrailer) {
                    var creditsTime = viewModel.currentMedia.value?.group?.common?.extendedCommon?.media?.creditsTime ?: 0

                    val validDurationMillis = viewModel.player?.getDuration()?.div(viewModel.stepMillis) ?: 0L
                    // Fires when the remaining units are at most the credits value plus two, and
                    // never for NPVR content. For example, with a duration of 3000 and credits of
                    // 30 it fires from 2968 on. playedToEnd then keeps it from firing again.
                    if (validDurationMillis-(abs(creditsTime)+2)<=durationMillis && !viewModel.isNpvr) {
                        viewModel.playedToEnd = true

                        viewModel.requestTracking(PlaybackEvent.CREDITS, viewModel.currentMedia.value)


                        if (viewModel.drmSession == null) {
                            viewModel.waitingForEntitlement=true
                            // Se captura el valor actual, antes de los ajustes posteriores
                            val creditsSeconds = creditsTime
                            // Without a DRM session the next episode is loaded with the captured
                            // credits value; with one, only the progress at the credits offset is
                            // reported.
                            viewModel.loadNextEpisode(AbsoluteIndexLambda(viewModel, creditsSeconds))
                            viewModel.mediaReleased = true
                        } else{
                            viewModel.waitingForEntitlement=true
                            viewModel.reportPlaybackProgress(position = abs(creditsTime))
                        }
                    }

                    // Shifts the credits value by 60 units, or by the whole duration when that is
                    // 60 or less; mediaReleased keeps this second load from running after the
                    // first.
                    if (validDurationMillis > 60) {
                        creditsTime -= 60
                    } else {
                        creditsTime -= validDurationMillis.toInt()
                    }

                    if (validDurationMillis-abs(creditsTime)<=durationMillis && !viewModel.mediaReleased && !viewModel.isNpvr) {
                        viewModel.loadNextEpisode(null)
                        viewModel.mediaReleased = true
                    }
                }
            }

            if ((viewModel.playbackPosition.value ?:0) > (viewModel.player?.getDuration()?:0)) return
            delay(viewModel.stepMillis)
        }
    }
}
