/*
 * Declares the Retrofit suspend endpoints that the Fetch use cases call, each with its result
 * wrapped in ApiResult. The payway endpoints take an Authorization header. The user endpoints pass
 * their header map through @QueryMap instead, so those values reach the server as query parameters
 * rather than HTTP headers.
 */
package app.remote

import app.network.response.DataResponse
import app.network.response.Response2
import net.ellazo.ApiResult
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface UserExperienceService {

    @GET("services/user/v1/superhighlight")
    suspend fun getSuperhighlight(
        @Query("user_token") userToken: String,
        @QueryMap queryParams: Map<String, String>,
        @QueryMap headersMap: Map<String, String>
    ): ApiResult<DataResponse>

    @GET("services/payway/paymentservice/v1/profile")
    suspend fun getPaywayProfile(
        @Header("Authorization") authorization: String,
        @QueryMap queryParams: Map<String, String>
    ): ApiResult<Response2>

    /**
     * The response type is Any, so callers receive the body without a model class.
     */
    @GET("services/payway/paymentservice/v1/getuserexperience")
    suspend fun getUserExperience(
        @Header("Authorization") authorization: String,
        @QueryMap queryParams: Map<String, String>
    ): ApiResult<Any>

    @GET("services/user/v1/ott/isloggedin")
    suspend fun getOttIsLoggedIn(
        @QueryMap queryParams: Map<String, String>,
        @QueryMap headersMap: Map<String, String>
    ): ApiResult<DataResponse>

}
