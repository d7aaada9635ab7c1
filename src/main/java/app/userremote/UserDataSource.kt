/*
 * Holds the Retrofit user service, device info and parameter factory that the request extensions
 * use.
 */
package app.userremote

import android.content.Context
import app.config2.ApiClientFactory
import app.config2.RequestParams
import app.config2.SessionRepository
import app.contentlabel.DeviceInfo
import pelnodex.remote.MapFactory
import java.util.HashMap

class UserDataSource(var context: Context) {

    val api: UserService = ApiClientFactory.createRetrofit().create(UserService::class.java)
    val session: DeviceInfo = DeviceInfo(context)
    val headerFactory: RequestParams = RequestParams()

    fun buildCommonParams(): HashMap<String, String> {
        // Starts from a map of two key-value pairs, then adds format, API version and session
        // values.
        val map = MapFactory.create("authpn", "examplepartner", "authpt", "YOUR_AUTHPT_SECRET")
        map["format"] = "json"
        map["api_version"] = "v5.93"
        map["region"] = SessionRepository.getInstance().country
        // A null hks is sent as an empty string, so the key is always present.
        map["HKS"] = SessionRepository.getInstance().hks ?: ""
        return map
    }
}
