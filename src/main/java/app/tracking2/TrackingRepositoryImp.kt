/*
 * Sends a tracking request for a playback event by picking that event's URL from the TrackingList.
 * It skips the call when no URL is available; otherwise it fetches the URL on the IO dispatcher
 * through a TrackingDataSource and maps the ApiResult onto the callback.
 */
package app.tracking2

import app.media.TrackingList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.ellazo.ApiResult
import playback.PlaybackEvent
import tracking.TrackingDataSource

class TrackingRepositoryImp : TrackingRepository {

    private val dataSource = TrackingDataSource()

    override suspend fun getTracking(params: Map<String, String>,
                                     trackingEvent: PlaybackEvent,
                                     trackingList: TrackingList?,
                                     callback: TrackingRepository.TrackingCallback
    ) {
        // Each PlaybackEvent maps to its own TrackingList getter; a null list and a null getter
        // result both fall through to the empty string.
        val url = when (trackingEvent) {
            PlaybackEvent.START -> trackingList?.getView()
            PlaybackEvent.SEEK -> trackingList?.getSeek()
            PlaybackEvent.PAUSE -> trackingList?.getPause()
            PlaybackEvent.EPISODE_CHANGE -> trackingList?.getEpisodeChange()
            PlaybackEvent.QUALITY_CHANGE -> trackingList?.getQualityChange()
            PlaybackEvent.DUB_SUB_CHANGE -> trackingList?.getDubSubChange()
            PlaybackEvent.COMPLETION -> trackingList?.getCompletion()
            PlaybackEvent.TIMECODE -> trackingList?.getTimeCode()
            PlaybackEvent.TRACKTICK -> trackingList?.getTick()
            PlaybackEvent.RESUME -> trackingList?.getResume()
            PlaybackEvent.CREDITS -> trackingList?.getCredits()
            PlaybackEvent.INTERVAL -> trackingList?.getInterval()
            PlaybackEvent.STOP -> trackingList?.getStop()
            PlaybackEvent.ERROR -> trackingList?.getError()
        } ?: ""
        // An empty URL returns without touching the callback, so neither onSuccess nor onError
        // fires. For example, a START event with a null trackingList ends here.
        if (url.isEmpty()) {
            return
        }
        val result = withContext(Dispatchers.IO) {
            dataSource.getTrackingType(url, params)
        }
        if (result is ApiResult.Success) {
            val response = result.body
            // Status 0 or 200 is success; any other status reports the fixed Unknown Error reason,
            // since the body's errors are not read.
            if (response.status == 0 || response.status == 200) {
                callback.onSuccess()
            } else {
                callback.onError("Unknown Error")
            }
        } else if (result is ApiResult.ApiError) {
            val response = result.body
            callback.onError(response)
        } else if (result is ApiResult.UnknownError) {
            callback.onError("Unknown Error")
        } else if (result is ApiResult.NetworkError) {
            callback.onError("Network Error")
        }
    }
}
