/*
 * Declares the Retrofit endpoints for creating, deleting, reading and updating a profile and for
 * listing avatars. Each method takes the shared query map first and the caller's query map second,
 * and both go into the URL.
 */
package profile2

import app.network.response.Response2
import net.ellazo.ApiResult
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface ProfileApi {

    /**
     * Form-encoded, so each extraParams entry becomes a form field in the POST body.
     */
    @POST("/services/user/profile/create")
    @FormUrlEncoded
    suspend fun createProfile(
        @QueryMap commonParams: Map<String, String>,
        @QueryMap params: Map<String, String>,
        @FieldMap extraParams: Map<String, String>
    ): ApiResult<Response2>

    /**
     * Not form-encoded, so the client's converter serializes extraParams as the whole request body
     * instead of as form fields.
     */
    @POST("/services/user/profile/delete")
    suspend fun deleteProfile(
        @QueryMap commonParams: Map<String, String>,
        @QueryMap params: Map<String, String>,
        @Body extraParams: Map<String, String>
    ): ApiResult<Response2>

    @GET("/services/user/profile/read")
    suspend fun readProfile(
        @QueryMap commonParams: Map<String, String>,
        @QueryMap params: Map<String, String>
    ): ApiResult<Response2>

    @GET("/services/user/profile/avatars/collection")
    suspend fun getAvatarCollection(
        @QueryMap commonParams: Map<String, String>,
        @QueryMap params: Map<String, String>
    ): ApiResult<Response2>

    /**
     * Same shape as createProfile: both query maps go into the URL, and extraParams is sent as
     * form fields.
     */
    @POST("/services/user/profile/update")
    @FormUrlEncoded
    suspend fun updateProfile(
        @QueryMap commonParams: Map<String, String>,
        @QueryMap params: Map<String, String>,
        @FieldMap extraParams: Map<String, String>
    ): ApiResult<Response2>
}
