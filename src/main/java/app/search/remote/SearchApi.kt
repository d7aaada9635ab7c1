/*
 * Declares the Retrofit endpoints used by the search remote classes, each a suspend function
 * returning an ApiResult. Most methods take two @QueryMap arguments: the base map built by the
 * coroutine classes and the cached header map. Both are therefore sent as URL query parameters,
 * followed by per-endpoint @Query values that Retrofit drops when null. Paths start with '/', so
 * Retrofit resolves them from the host root of the base URL.
 */
package app.search.remote

import app.network.response.DataResponse
import app.network.response.Response2
import app.network.response.ResponseError
import net.ellazo.ApiResult
import okhttp3.RequestBody
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface SearchApi {

    /**
     * Basic predictive search; the five Boolean flags choose which content categories are
     * searched, and the body is parsed as ResponseError.
     */
    @GET("/services/search/linealpredictive")
    suspend fun searchLinealPredictiveBasic(
        @QueryMap createQueryMap: Map<String, String>,
        @QueryMap findQueryApiMap: Map<String, String>,
        @Query("region") region: String?,
        @Query("epg_version") epg_version: String?,
        @Query("filterlist") filterlist: String?,
        @Query("value") value: String?,
        @Query("movies") movies: Boolean,
        @Query("series") series: Boolean,
        @Query("talents") talents: Boolean,
        @Query("live_channels") live_channels: Boolean,
        @Query("events") events: Boolean,
        @Query("quantity") quantity: Int?,
        @Query("is_kids") is_kids: Int
    ): ApiResult<ResponseError>


    /**
     * The static 'cache: true' header is added to every call of this method and of searchVertical.
     */
    @GET("/services/payway/linealchannels")
    @Headers("cache: true")
    suspend fun fetchLinealChannels(
        @QueryMap createQueryMap: Map<String, String>,
        @QueryMap findQueryApiMap: Map<String, String>
    ): ApiResult<Response2>

    /**
     * Vertical search by field and value; provider_id and is_kids are non-null Ints and are always
     * sent.
     */
    @GET("/services/search/vertical")
    @Headers("cache: true")
    suspend fun searchVertical(
        @QueryMap createQueryMap: Map<String, String>,
        @QueryMap findQueryApiMap: Map<String, String>,
        @Query("field") field: String?,
        @Query("value") value: String?,
        @Query("provider_id") provider_id: Int,
        @Query("id_rol") id_rol: String?,
        @Query("quantity") quantity: Int?,
        @Query("from") from: Int?,
        @Query("filterlist") filterlist: String?,
        @Query("is_kids") is_kids: Int
    ): ApiResult<Response2>


    /**
     * This multipart search passes jwTtoken as the Authorization header instead of the header map
     * and token part used by multiContentSearch.
     */
    @Multipart
    @POST("/services/payway/paymentservice/v1/multicontentsearch")
    suspend fun multiContentSearchV1(
        @Header("Authorization") jwTtoken: String?,
        @QueryMap createQueryMap: Map<String, String>,
        @Part("extra_params") external_params: RequestBody
    ): ApiResult<*>
    @Multipart
    @POST("/services/payway/paymentservice/multicontentsearch")
    suspend fun multiContentSearch(
        @QueryMap createQueryMap: Map<String, String>,
        @QueryMap findQueryApiMap: Map<String, String>,
        @Query("region") region: String?,
        @Part("token") request_params: RequestBody?,
        @Part("extra_params") external_params: RequestBody
    ): ApiResult<*>

    /**
     * The v1 predictive search adds user_token and parses the body as DataResponse instead of
     * ResponseError.
     */
    @GET("/services/search/v1/linealpredictive")
    suspend fun searchLinealPredictive(
        @QueryMap createQueryMap: Map<String, String>,
        @QueryMap findQueryApiMap: Map<String, String>,
        @Query("region") region: String?,
        @Query("epg_version") epg_version: String?,
        @Query("user_token") user_token: String?,
        @Query("filterlist") filterlist: String?,
        @Query("value") value: String?,
        @Query("movies") movies: Boolean,
        @Query("series") series: Boolean,
        @Query("talents") talents: Boolean,
        @Query("live_channels") live_channels: Boolean,
        @Query("events") events: Boolean,
        @Query("quantity") quantity: Int?,
        @Query("is_kids") is_kids: Int
    ): ApiResult<DataResponse>

    /**
     * from and quantity are non-null here, so paging values always appear in the URL; epg_version
     * is an Int, unlike the String in the predictive calls.
     */
    @GET("/services/list/ranking")
    suspend fun fetchRanking(
        @QueryMap createQueryMap: Map<String, String>,
        @QueryMap findQueryApiMap: Map<String, String>,
        @Query("region") region: String?,
        @Query("epg_version") epg_version: Int?,
        @Query("from") from: Int,
        @Query("quantity") quantity: Int,
        @Query("is_kids") is_kids: Int
    ): ApiResult<Response2>

    /**
     * user_hash is the only non-null String query parameter; the caller must supply it.
     */
    @GET("/services/user/getbookmark")
    suspend fun fetchBookmarks(
        @QueryMap createQueryMap: Map<String, String>,
        @QueryMap findQueryApiMap: Map<String, String>,
        @Query("user_hash") user_hash: String,
        @Query("region") region: String?,
        @Query("lasttouch") lasttouch: String?,
        @Query("filterlist") filterlist: String?,
        @Query("group_id") group_id: String?
    ): ApiResult<Response2>
}
