/*
 * Declares the Retrofit endpoints that the TV data source extensions call, each a suspend function
 * that returns an ApiResult. Most endpoints take a common-params QueryMap built by the caller,
 * followed by a second QueryMap or by single Query values, so the shared parameters come first in
 * the query string. Three endpoints take a full @Url instead of a fixed path, for links that the
 * caller already holds. Some endpoints also send a custom cache or cacheByTime request header.
 */
package tvdata

import app.network.response.Response2
import app.network.response.ResponseError
import net.ellazo.ApiResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface TvApi {

    @GET
    suspend fun fetchLink(@Url url: String): ApiResult<Response2>

    /**
     * Same shape as fetchLink; fetchRecordEpisode uses it to load a recorded episode.
     */
    @GET
    suspend fun fetchUrl(@Url url: String): ApiResult<Response2>

    /**
     * Both query values are appended to any query string that the given URL already contains.
     */
    @GET
    suspend fun deleteRecord(
        @Url url: String,
        @Query("delete_records") deleteRecords: Int,
        @Query("record_id") recordId: String
    ): ApiResult<Response2>

    /**
     * A leading slash resolves the path from the host root, so any path segment in the base URL is
     * dropped.
     */
    @GET("/services/payway/purchasebuttoninfo")
    suspend fun getPurchaseButtonInfo(
        @QueryMap commonParams: Map<String, String>,
        @QueryMap params: Map<String, String>
    ): ApiResult<Response2>

    /**
     * This path has no leading slash, so it resolves relative to the base URL's path, unlike the
     * other fixed paths here.
     */
    @GET("services/device/attach")
    suspend fun attachDevice(
        @QueryMap commonParams: Map<String, String>,
        @QueryMap params: Map<String, String>
    ): ApiResult<Response2>

    /**
     * Both QueryMaps are added in order; if a key appears in both maps, it is sent twice rather
     * than overwritten.
     */
    @GET("/services/payway/linealchannels")
    @Headers("cacheByTime: true")
    suspend fun getLinealChannels(
        @QueryMap commonParams: Map<String, String>,
        @QueryMap params: Map<String, String>
    ): ApiResult<Response2>

    @GET("/services/epg/lineup")
    @Headers("cache: true")
    suspend fun getEpgLineup(
        @QueryMap commonParams: Map<String, String>,
        @QueryMap params: Map<String, String>
    ): ApiResult<Response2>

    @GET("/services/epg/menu")
    @Headers("cache: true")
    suspend fun getEpgMenu(
        @QueryMap commonParams: Map<String, String>,
        @QueryMap params: Map<String, String>
    ): ApiResult<Response2>

    @GET("/services/epg/channel")
    suspend fun getEpgChannel(
        @QueryMap commonParams: Map<String, String>,
        @QueryMap params: Map<String, String>
    ): ApiResult<Response2>

    /**
     * The reminder endpoints identify the user by user_hash, while the recordings endpoints use
     * device_id and user_token.
     */
    @GET("/services/user/reminder/list")
    suspend fun getReminderList(
        @QueryMap commonParams: Map<String, String>,
        @Query("user_hash") userHash: String,
        @Query("lasttouch") lasttouch: String
    ): ApiResult<Response2>

    @GET("/services/user/reminder/create")
    suspend fun createReminder(
        @QueryMap commonParams: Map<String, String>,
        @Query("type") type: String,
        @Query("channel_id") channelId: String,
        @Query("event_id") eventId: String,
        @Query("event_alf_id") eventAlfId: String,
        @Query("exp_date") expDate: String,
        @Query("user_hash") userHash: String
    ): ApiResult<Response2>

    @GET("/services/user/reminder/delete")
    suspend fun deleteReminder(
        @QueryMap reminderCommonParams: Map<String, String>,
        @Query("reminder_id") reminderId: String,
        @Query("user_hash") userHash: String
    ): ApiResult<Response2>

    /**
     * device_id and user_token are added after both maps, so if either map also holds these keys
     * they are sent twice.
     */
    @GET("/services/recordings/list")
    suspend fun getRecordings(
        @QueryMap commonParams: Map<String, String>,
        @QueryMap requestCommonParams: Map<String, String>,
        @Query("device_id") deviceId: String,
        @Query("user_token") userToken: String
    ): ApiResult<Response2>

    /**
     * A null offset is left out of the URL; the default only matters for direct calls, because
     * addRecordEvent always passes offset explicitly.
     */
    @GET("/services/recordings/add")
    suspend fun addRecording(
        @QueryMap reminderCommonParams: Map<String, String>,
        @Query("device_id") deviceId: String,
        @Query("user_token") userToken: String,
        @Query("channel_id") channelId: String,
        @Query("group_id") groupId: String,
        @Query("event_alf_id") eventLfId: String,
        @Query("payway_token") paywayToken: String,
        @Query("offset") offset: Int? = null
    ): ApiResult<Response2>

    @GET("/services/recordings/series/add")
    suspend fun addRecordingSeries(
        @QueryMap reminderCommonParams: Map<String, String>,
        @Query("device_id") deviceId: String,
        @Query("user_token") userToken: String,
        @Query("channel_id") channelId: String,
        @Query("group_id") groupId: String,
        @Query("event_alf_id") eventLfId: String,
        @Query("payway_token") paywayToken: String,
        @Query("offset") offset: Int? = null
    ): ApiResult<Response2>

    @GET("/services/recordings/delete")
    suspend fun deleteRecording(
        @QueryMap commonParams: Map<String, String>,
        @Query("device_id") deviceId: String,
        @Query("user_token") userToken: String,
        @Query("record_id") recordId: String
    ): ApiResult<Response2>

    /**
     * object_type is sent as a number; both favorite extensions pass 1 together with live set to
     * true.
     */
    @GET("/services/user/favoriteadd")
    suspend fun addFavorite(
        @QueryMap commonParams: Map<String, String>,
        @Query("user_hash") userHash: String,
        @Query("object_type") objectType: Int,
        @Query("object_id") objectId: String,
        @Query("live") live: Boolean
    ): ApiResult<Response2>

    @GET("/services/user/favoritedel")
    suspend fun deleteFavorite(
        @QueryMap commonParams: Map<String, String>,
        @Query("user_hash") userHash: String,
        @Query("object_type") objectType: Int,
        @Query("object_id") objectId: String,
        @Query("live") live: Boolean
    ): ApiResult<Response2>

    /**
     * Form-encoded POST: the fields go in the body, while both QueryMaps and the optional times go
     * in the URL, and a null startTime or endTime is left out. Unlike the other endpoints, the
     * result is typed as ResponseError.
     */
    @FormUrlEncoded
    @POST("/services/player/getmedia")
    suspend fun getMedia(
        @QueryMap commonParams: Map<String, String>,
        @QueryMap params: Map<String, String>,
        @FieldMap fields: Map<String, String>,
        @Query("startTime") startTime: Long? = null,
        @Query("endTime") endTime: Long? = null
    ): ApiResult<ResponseError>
}
