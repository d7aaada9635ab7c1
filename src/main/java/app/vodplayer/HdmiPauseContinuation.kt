/*
 * Pauses playback two seconds after being called, tracks a content-pause event for the current
 * media, then copies the player's ready state into isPlaying. The shared analytics singleton is
 * built on first use with three dispatchers, so tracking works even if nothing set it up before.
 */
package app.vodplayer

import analytics.Analytics
import analytics.AnalyticsConfig
import analytics.AnalyticsDispatcher
import app.analytics2.FirebaseEventLogger
import analytics3.ContentPauseEvent
import app.analytics3.YouboraDispatcher
import app.logging.LogAnalyticsDispatcher
import com.alrarix.cv_adrtv.ClaroApplication
import kotlinx.coroutines.delay

private suspend fun VodPlayerViewModel.pauseContentByHdmiEvents() {
    delay(2_000)
    togglePlayback( true)

    currentMedia.value?.let {
        // With no common group data, return@let leaves the block, so no event is tracked, but
        // isPlaying is still updated below.
        var contentPauseEvent = ContentPauseEvent(it.group?.common ?: return@let)

        // Lazily create the shared analytics instance before tracking
        if (Analytics.instance == null) {
            val context = ClaroApplication.appContext!!
            val config = AnalyticsConfig()
            config.enabled = true
            Analytics.instance = Analytics(
                config,
                arrayOf<AnalyticsDispatcher>(
                    LogAnalyticsDispatcher(
                        true,
                        context
                    ),
                    YouboraDispatcher(
                        false,
                        context
                    ),
                    FirebaseEventLogger(
                        true,
                        context
                    )
                )
            )
        }
        Analytics.instance!!.track(contentPauseEvent)
    }
    isPlaying.value = player?.isReady()
}
