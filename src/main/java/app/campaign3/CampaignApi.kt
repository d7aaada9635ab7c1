/*
 * Declares the Retrofit endpoint that posts a campaign request and returns the response wrapped in
 * ApiResult.
 */
package app.campaign3

import app.network.response.DataResponse
import net.ellazo.ApiResult
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface CampaignApi {
    /**
     * The apiKey argument fills the group_id path segment.
     */
    @POST("services/campaign/v1/{group_id}")
    suspend fun postCampaign(
        @HeaderMap headers: Map<String, String>,
        @Path(value = "group_id") apiKey: String,
        @Body body: Map<String, String>,
        @QueryMap queryParams: Map<String, String>
    ): ApiResult<DataResponse>


}
