/*
 * Declares the Retrofit GET endpoints used to preload user data; each is a suspend call, and all
 * but fetchProfileSub return the result wrapper. Most endpoints take two query maps, one with auth
 * and format values and one with device values, merged into a single query string. Each endpoint
 * then adds its own named query fields.
 */
package navigation.data

import app.network.response.Response2
import net.ellazo.ApiResult
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface PreloadApi {

    @GET
    suspend fun fetchUrl(
        @Url url: String
    ): ApiResult<Response2>

    /**
     * Uses the same path as fetchFavorites, but sends filterlist instead of epg_version and live.
     */
    @GET("/services/user/favorited")
    suspend fun fetchFavoritesFiltered(
        @QueryMap queryParams: Map<String, String>,
        @QueryMap headerMap: Map<String, String>,
        @Query("user_hash") userHash: String,
        @Query("lasttouch") lastTouch: String,
        @Query("filterlist") filterList: String
    ): ApiResult<Response2>

    @GET("/services/user/favorited")
    suspend fun fetchFavorites(
        @QueryMap queryParams: Map<String, String>,
        @QueryMap headerMap: Map<String, String>,
        @Query("user_hash") userHash: String,
        @Query("lasttouch") lastTouch: String,
        @Query("epg_version") epgVersion: String,
        @Query("live") live: Boolean
    ): ApiResult<Response2>

    /**
     * device_id and user_token are sent as query fields, not HTTP headers.
     */
    @GET("/services/recordings/list")
    suspend fun listRecordings(
        @QueryMap queryParams: Map<String, String>,
        @QueryMap headerMap: Map<String, String>,
        @Query("device_id") deviceId: String,
        @Query("user_token") userToken: String
    ): ApiResult<Response2>


    /**
     * Only this endpoint carries a real HTTP header, Authorization, rather than putting everything
     * in the query.
     */
    @GET("/profile/v1/aud/sub")
    suspend fun fetchProfileSub(
        @QueryMap queryParams: Map<String, String>,
        @QueryMap headerMap: Map<String, String>,
        @Header("Authorization") authorization: String,
        @Query("user_hash") userHash: String,
        @Query("lasttouch") lastTouch: String
    ): Any
}
