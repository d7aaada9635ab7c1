/*
 * Retrofit interface for the startup calls: login status, start header info, asset and metadata
 * configuration, the suspended-account check and the launcher. Each call is a suspend GET whose
 * result is wrapped in ApiResult. Both maps on each method go through @QueryMap, so the entries of
 * the map named headers become query parameters, not HTTP headers.
 */
package app.preload.remote

import app.network.response.Response2
import com.google.gson.internal.LinkedTreeMap
import model.ConfigMetadata
import net.ellazo.ApiResult
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface PreloadApi {

    /**
     * Paths begin with "/", so Retrofit resolves them against the host of the base URL and drops
     * any path the base URL has.
     */
    @GET("/services/user/v1/isloggedin")
    suspend fun fetchIsLoggedIn(@QueryMap params: Map<String, String>,
                                @QueryMap headers: Map<String, String>,
                                @Query("device_so") os:String,
                                @Query("device_id") deviceId:String,
                                @Query("includpaywayprofile") payway:String): ApiResult<Response2>

    @GET("/services/user/startheaderinfo")
    suspend fun fetchStartHeaderInfo(@QueryMap params: Map<String, String>, @QueryMap headers: Map<String, String>): ApiResult<Response2>

    /**
     * The body is parsed into a Gson string map, so its keys are not checked against a fixed
     * model.
     */
    @GET("/services/apa/asset")
    suspend fun fetchApaAsset(@QueryMap params: Map<String, String>, @QueryMap headers: Map<String, String>,@Query("sessionKey") sessionKey:String): ApiResult<LinkedTreeMap<String, String>>

    @GET("/services/payway/paymentservice/v1/usersuspended")
    suspend fun fetchSuspendedAccount(@QueryMap params: Map<String, String>, @QueryMap headers: Map<String, String>): ApiResult<Response2>

    @GET("/services/apa/metadata")
    suspend fun fetchApaMetadata(@QueryMap params: Map<String, String>, @QueryMap headers: Map<String, String>,@Query("sessionKey") sessionKey:String): ApiResult<ConfigMetadata>

    @GET("/services/apa/launcher")
    suspend fun fetchApaLauncher(@QueryMap params: Map<String, String>, @QueryMap headers: Map<String, String>, @Query("osversion") os:String): ApiResult<Response2>


}
