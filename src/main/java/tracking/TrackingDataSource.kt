/*
 * Creates a Retrofit TrackingService for each instance. It runs every tracking call on the IO
 * dispatcher and passes the URL and query map through unchanged.
 */
package tracking

import app.config2.ApiClientFactory
import app.network.response.Response2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.ellazo.ApiResult

class TrackingDataSource {
    val api: TrackingService = ApiClientFactory.createRetrofit().create(TrackingService::class.java)

    suspend fun getTrackingType(
        trackingType: String,
        params: Map<String, String>
    ): ApiResult<Response2> = withContext(Dispatchers.IO) {
        api.getTracking(trackingType, params)
    }
}
