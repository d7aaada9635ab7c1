/*
 * Retrofit interface whose GET target is the whole trackingType URL, with each params entry added
 * as a query parameter.
 */
package tracking

import app.network.response.Response2
import net.ellazo.ApiResult
import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface TrackingService {
    @GET
    suspend fun getTracking(@Url trackingType: String, @QueryMap params: Map<String, String>): ApiResult<Response2>
}
