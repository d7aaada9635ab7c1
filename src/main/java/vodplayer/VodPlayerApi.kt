/*
 * Declares the Retrofit endpoints that fetch VOD player media, each a suspend call returning
 * ApiResult<ResponseError?>.
 */
package vodplayer

import net.ellazo.ApiResult
import app.network.response.ResponseError
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface VodPlayerApi {
    /**
     * Both query maps are merged into one query string.
     */
    @GET("/services/player/v1/getmedia")
    suspend fun getMedia(@QueryMap fields:Map<String, String>,@QueryMap fieldsQ:Map<String, String>):ApiResult<ResponseError?>

    @FormUrlEncoded
    @POST("/services/player/getmedia")
    suspend fun postMedia(@FieldMap fields:Map<String, String>,@QueryMap fieldsQ:Map<String, String>,@QueryMap fieldsQs:Map<String, String>):ApiResult<ResponseError?>
    /**
     * The caller supplies the whole request URL instead of a fixed path.
     */
    @POST
    suspend fun postMediaUrl(@Url fields:String):ApiResult<ResponseError?>


}
