/*
 * Declares the Retrofit calls behind content detail: purchase button info, content data, series,
 * recommendations and player preferences. Each is a suspend function whose outcome comes back
 * wrapped in ApiResult. Most calls decode to Response2; the multi-purchase POST decodes to
 * MultiPurchaseResponse and the advertising recommendations to DataResponse. Callers build the
 * query maps themselves, as the Fetch classes in this package do, and pass the group id
 * separately.
 */
package app.contentdetail

import app.network.response.DataResponse
import app.network.response.Response2
import app.purchase.MultiPurchaseResponse
import net.ellazo.ApiResult
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ContentDetailService {

    /**
     * The version segment is inserted unencoded directly before purchasebuttoninfo, so it must
     * carry its own trailing slash: "v1/" yields /services/payway/v1/purchasebuttoninfo.
     */
    @GET("/services/payway/{version}purchasebuttoninfo")
    suspend fun fetchPurchaseButtonInfo(
        @HeaderMap headers: Map<String, String>,
        @Path("version", encoded = true) version: String,
        @QueryMap queryParams: Map<String, String>,
        @Query("group_id") groupId: String
    ): ApiResult<Response2>

    @GET("/services/content/v1/data")
    @Headers("cache: true")
    suspend fun fetchContentV1Data(
        @QueryMap queryParams: Map<String, String>,
        @QueryMap headers: Map<String, String>,
        @Query("group_id") groupId: String
    ): ApiResult<Response2>

    @GET("/services/content/data")
    @Headers("cache: true")
    suspend fun fetchContentData(
        @QueryMap queryParams: Map<String, String>,
        @QueryMap headers: Map<String, String>,
        @Query("group_id") groupId: String
    ): ApiResult<Response2>

    @GET("/services/content/recommendations")
    suspend fun fetchContentRecommendations(
        @QueryMap queryParams: Map<String, String>,
        @QueryMap headers: Map<String, String>,
        @Query("group_id") groupId: String,
        @Query("is_only_provider") isOnlyProvider: Boolean,
        @Query("filterlist") filterList: String?,
        @Query("quantity") quantity: Int?
    ): ApiResult<Response2>

    @GET("/services/player/getpreferences")
    suspend fun fetchPlayerPreferences(
        @QueryMap queryParams: Map<String, String>,
        @QueryMap headers: Map<String, String>,
        @Query("group_id") groupId: String
    ): ApiResult<Response2>

    /**
     * Posts a prebuilt RequestBody, and the version segment follows the same trailing-slash rule
     * as fetchPurchaseButtonInfo.
     */
    @POST("/services/payway/paymentservice/{version}multipurchasebuttoninfo")
    suspend fun fetchMultiPurchaseButtonInfo(
        @HeaderMap headers: Map<String, String>,
        @Path("version", encoded = true) version: String,
        @QueryMap queryParams: Map<String, String>,
        @Body body: RequestBody
    ): ApiResult<MultiPurchaseResponse>

    @GET("/services/content/serie")
    @Headers("cache: true")
    suspend fun fetchContentSerie(
        @QueryMap queryParams: Map<String, String>,
        @QueryMap headers: Map<String, String>,
        @Query("group_id") groupId: String
    ): ApiResult<Response2>

    @GET("/services/content/v1/recommendations")
    suspend fun fetchAdvertisingContentRecommendations(
        @QueryMap queryParams: Map<String, String>,
        @Query("group_id") groupId: String,
        @Query("is_only_provider") isOnlyProvider: Boolean,
        @Query("filterlist") filterList: String?,
        @Query("quantity") quantity: Int?,
        @Query("user_token") userToken: String
    ): ApiResult<DataResponse>
}
