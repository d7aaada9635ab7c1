/*
 * Every endpoint takes two query maps: the shared session and device fields, and the call's own
 * values. Retrofit adds both maps to the query string, so a key present in both is sent twice.
 */
package pelnodex.remote

import app.network.response.Response2
import net.ellazo.ApiResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * The parental PIN calls of PinDataSource. Every call answers a Response2; the PIN is checked by
 * the server, which answers msg "OK" for the right one.
 */
interface PinApi {

    @GET("/services/user/parentalpin/data")
    suspend fun getPelnoDexData(
        @QueryMap commonParams: Map<String, String>,
        @QueryMap params: Map<String, String>
    ): ApiResult<Response2>

    /**
     * The PIN to check travels in the query as code, not in a body.
     */
    @GET("/services/user/parentalpin/check")
    suspend fun checkPelnoDex(
        @QueryMap commonParams: Map<String, String>,
        @QueryMap params: Map<String, String>
    ): ApiResult<Response2>

    /**
     * This is the only POST. FormUrlEncoded sends fields as the form body, while both maps stay in
     * the query.
     */
    @POST("/services/user/parentalpin/set")
    @FormUrlEncoded
    suspend fun setPelnoDexData(
        @QueryMap commonParams: Map<String, String>,
        @QueryMap params: Map<String, String>,
        @FieldMap fields: Map<String, String>
    ): ApiResult<Response2>

    /**
     * The channel to add comes in params as channel_id.
     */
    @GET("/services/user/parentalpin/channel/add")
    suspend fun pelnoDexAddChannel(
        @QueryMap commonParams: Map<String, String>,
        @QueryMap params: Map<String, String>
    ): ApiResult<Response2>

    /**
     * This is the same shape as add, with channel_id naming the channel to remove.
     */
    @GET("/services/user/parentalpin/channel/delete")
    suspend fun pelnoDexDeleteChannel(
        @QueryMap commonParams: Map<String, String>,
        @QueryMap params: Map<String, String>
    ): ApiResult<Response2>

    /**
     * Besides the shared fields, it takes only the user token.
     */
    @GET("/services/user/parentalpin/remind")
    suspend fun reminderPelnoDex(
        @QueryMap commonParams: Map<String, String>,
        @QueryMap params: Map<String, String>
    ): ApiResult<Response2>
}
