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
        // TrackingList maps each event to its URL. A null list or a null field becomes an empty
        // string.
        val url = trackingList?.getTrackingValue(trackingEvent) ?: ""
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
