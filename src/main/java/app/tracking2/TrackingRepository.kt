/*
 * Declares a tracking contract: one playback event plus parameters and an optional TrackingList,
 * with a callback reporting success or a reason string.
 */
package app.tracking2

import app.media.TrackingList
import playback.PlaybackEvent

interface TrackingRepository {

    interface TrackingCallback {

        fun onSuccess()

        fun onError(reason: String)
    }

    suspend fun getTracking(params: Map<String, String>,
                      trackingEvent: PlaybackEvent,
                      trackingList: TrackingList?,
                      callback: TrackingCallback)
}
