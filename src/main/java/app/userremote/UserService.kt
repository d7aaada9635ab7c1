/*
 * Declares the user account endpoints as Retrofit suspend calls, each returning an ApiResult of
 * Response2 or DataResponse. Callers pass a common params map and a session map. Both maps are
 * annotated @QueryMap, so the session values are merged into the query string with params rather
 * than sent as HTTP headers. Form-encoded endpoints carry credentials as @Field body entries,
 * while includpaywayprofile always travels as @Query. The extension functions in this package fill
 * these maps from the data source's session and request builders.
 */
package app.userremote

import app.network.response.DataResponse
import app.network.response.Response2
import net.ellazo.ApiResult
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface UserService {
    /**
     * Credentials are form fields, so they stay out of the URL. The query key is spelled
     * includpaywayprofile and must match the server exactly.
     */
    @FormUrlEncoded
    @POST("/services/user/login")
    suspend fun login(
        @QueryMap params: Map<String, String>,
        @QueryMap xHeader: Map<String, String>,

        @Field("username") username: String,
        @Field("password") password: String,
        @Query("includpaywayprofile") includepaywayprofile: String,
    ): ApiResult<Response2>

    /**
     * accepterms is a String form field, and callers pass their value through unchanged.
     */
    @FormUrlEncoded
    @POST("/services/user/register")
    suspend fun register(
        @QueryMap params: Map<String, String>,
        @QueryMap xHeader: Map<String, String>,

        @Field("email") email: String,
        @Field("password") password: String,
        @Field("accepterms") accepterms: String,
    ): ApiResult<Response2>

    /**
     * Each entry of modifiedParams becomes its own form field beside user_hash, so the call site
     * decides which values are changed.
     */
    @FormUrlEncoded
    @POST("/services/user/modify")
    suspend fun modifyUser(
        @QueryMap params: Map<String, String>,
        @QueryMap xHeader: Map<String, String>,

        @Field("user_hash") user_hash: String,
        @FieldMap modifiedParams: Map<String, String>
    ): ApiResult<Response2>

    @POST("/services/user/logout")
    suspend fun logout(
        @QueryMap params: Map<String, String>,
        @QueryMap xHeader: Map<String, String>
    ): ApiResult<Response2>

    @FormUrlEncoded
    @POST("/services/user/sendtemporalcode")
    suspend fun sendTemporalCode(
        @QueryMap params: Map<String, String>,
        @QueryMap xHeader: Map<String, String>,

        @Field("email") email: String
    ): ApiResult<Response2>

    /**
     * With encoded = true, baseUrl is inserted into the path as given, so its slashes are kept
     * rather than escaped. No session map is added, so the only query values are those in
     * queryParams.
     */
    @FormUrlEncoded
    @POST("{baseUrl}")
    suspend fun registerWithBaseUrl(
        @Path("baseUrl", encoded = true) baseUrl: String,
        @QueryMap queryParams: Map<String, String>,
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("accepterms") accepterms: String,
    ): ApiResult<Response2>

    /**
     * Every value is a query parameter on a GET, and Retrofit writes the Int terminos as its
     * decimal text.
     */
    @GET("/services/user/settermsandconditions")
    suspend fun setTermsAndConditions(
        @QueryMap params: Map<String, String>,
        @QueryMap xHeader: Map<String, String>,
        @Query("username") username: String,
        @Query("user_hash") user_hash: String,
        @Query("user_id") user_id: String,
        @Query("HKS") hks: String,
        @Query("terminos") terminos: Int,
    ): ApiResult<Response2>

    /**
     * Unlike the other calls this takes no session map, so the query holds only params and
     * user_token.
     */
    @GET("/services/user/v1/refresh_token")
    suspend fun refreshToken(
        @QueryMap params: Map<String, String>,
        @Query("user_token") user_token: String,
    ): ApiResult<DataResponse>

    @GET("/services/user/getuserinfo")
    suspend fun getUserInfo(
        @QueryMap params: Map<String, String>,
        @QueryMap xHeader: Map<String, String>,
        @Query("email") email: String,
    ): ApiResult<Response2>

    /**
     * device_so and device_id are explicit query values, separate from the params map.
     */
    @GET("/services/user/v1/isloggedin")
    suspend fun isLoggedIn(
        @QueryMap params: Map<String, String>,
        @QueryMap xHeader: Map<String, String>,
        @Query("device_so") deviceSo: String,
        @Query("device_id") deviceId: String,
        @Query("includpaywayprofile") includePaywayProfile: String,
    ): ApiResult<Response2>

    /**
     * This uses the same path as ottLogin but as a GET, naming the user by userhash in the query
     * instead of sending credentials in a body.
     */
    @GET("/services/user/v1/ott/login")
    suspend fun ottLoginByHash(
        @QueryMap params: Map<String, String>,
        @QueryMap xHeader: Map<String, String>,
        @Query("userhash") userhash: String,
        @Query("includpaywayprofile") includePaywayProfile: String,
    ): ApiResult<DataResponse>

    @FormUrlEncoded
    @POST("/services/user/v1/ott/login")
    suspend fun ottLogin(
        @QueryMap params: Map<String, String>,
        @QueryMap xHeader: Map<String, String>,
        @Field("username") username: String,
        @Field("password") password: String,
        @Query("includpaywayprofile") includePaywayProfile: String,
    ): ApiResult<DataResponse>

    @GET("/services/user/v1/ott/logout")
    suspend fun ottLogout(
        @QueryMap params: Map<String, String>,
        @QueryMap xHeader: Map<String, String>,
    ): ApiResult<DataResponse>

    /**
     * This shares the /services/user/login path with login but sends a userhash form field instead
     * of a username and password.
     */
    @FormUrlEncoded
    @POST("/services/user/login")
    suspend fun loginByHash(
        @QueryMap params: Map<String, String>,
        @QueryMap xHeader: Map<String, String>,
        @Field("userhash") userhash: String,
        @Query("includpaywayprofile") includePaywayProfile: String,
    ): ApiResult<Response2>

    /**
     * user_id goes in the query, while user_session is the only form field.
     */
    @FormUrlEncoded
    @POST("/services/user/push_session")
    suspend fun pushSession(
        @QueryMap params: Map<String, String>,
        @QueryMap xHeader: Map<String, String>,
        @Query("user_id") user_id: String,
        @Field("user_session") user_session: String,
    ): ApiResult<Response2>
}
