/*
 * Holds the preload service and the device info provider that the user fetch classes share.
 */
package navigation.data

import android.content.Context
import app.config2.ApiClientFactory
import app.contentlabel.DeviceInfo

class PreloadUserDataSource(context: Context) {

    val api: PreloadApi = ApiClientFactory
        .createRetrofit()
        .create(PreloadApi::class.java)

    val headerProvider = DeviceInfo(context)
}
