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
        // The when has no else branch, so each new PlaybackEvent value needs a mapping here before
        // this compiles. A null list or a null field becomes an empty string.
        val url = when (trackingEvent) {
            PlaybackEvent.EVENT_VIEW -> trackingList?.view
            PlaybackEvent.EVENT_SEEK -> trackingList?.seek
            PlaybackEvent.EVENT_PAUSE -> trackingList?.pause
            PlaybackEvent.EVENT_EPISODE_CHANGE -> trackingList?.episodeChange
            PlaybackEvent.EVENT_QUALITY_CHANGE -> trackingList?.qualityChange
            PlaybackEvent.EVENT_DUB_SUB_CHANGE -> trackingList?.dubSubChange
            PlaybackEvent.EVENT_COMPLETION -> trackingList?.completion
            PlaybackEvent.EVENT_TIME_CODE -> trackingList?.timeCode
            PlaybackEvent.EVENT_TICK -> trackingList?.tick
            PlaybackEvent.EVENT_RESUME -> trackingList?.resume
            PlaybackEvent.EVENT_CREDITS -> trackingList?.credits
            PlaybackEvent.EVENT_INTERVAL -> trackingList?.interval
            PlaybackEvent.EVENT_STOP -> trackingList?.stop
            PlaybackEvent.EVENT_ERROR -> trackingList?.error
        } ?: ""
        // With no URL the method returns without calling either callback method, so a caller
        // waiting on one gets nothing.
        if (url.isEmpty()) {
            return
        }
        // Only the request runs on the IO dispatcher; the callback calls below run back on the
        // caller's context.
        val result = withContext(Dispatchers.IO) {
            dataSource.getTrackingType(url, params)
        }
        if (result is ApiResult.Success) {
            val response = result.body
            // Both 0 and 200 count as success; any other status inside a Success reports the
            // generic "Unknown Error".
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
