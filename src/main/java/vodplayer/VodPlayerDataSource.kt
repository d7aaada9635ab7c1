/*
 * Wraps VodPlayerApi so that each media request runs on Dispatchers.IO. Callers pass the query and
 * form maps straight through, and the ApiResult comes back unchanged.
 */
package vodplayer

import android.content.Context
import app.config2.ApiClientFactory
import app.contentlabel.DeviceInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.ellazo.ApiResult
import app.network.response.ResponseError

class VodPlayerDataSource(var context:Context) {
    /**
     * The service is created once, when this object is constructed, and all three requests reuse
     * it.
     */
    val api= ApiClientFactory.createRetrofit().create(VodPlayerApi::class.java)
    val helper=DeviceInfo(context)

    suspend fun requestPlayerMedia(fields:Map<String, String>,fieldsq:Map<String, String>)=withContext(Dispatchers.IO){api.getMedia(fields,fieldsq)}
    suspend fun postRequestPlayerMedia(fields:Map<String, String>,fieldsq:Map<String, String>,fieldsqs:Map<String, String>):ApiResult<ResponseError?>{
        return withContext(Dispatchers.IO){api.postMedia(fields, fieldsq, fieldsqs)}
    }
    /**
     * Sends a POST to the URL given in fields through postMediaUrl.
     */
    suspend fun fetchPlayerGetMediaRecord(fields:String):ApiResult<ResponseError?>{
        return withContext(Dispatchers.IO){api.postMediaUrl(fields)}
    }

}
