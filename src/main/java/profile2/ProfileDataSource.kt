/*
 * Holds the Retrofit profile client and the device description used to build the query parameters
 * that every profile call sends. Callers pass the data source to buildQueryParams, which reads
 * deviceInfo at call time, and then call a method on api.
 */
package profile2

import android.content.Context
import app.config2.ApiClientFactory
import app.contentlabel.DeviceInfo

class ProfileDataSource(var context: Context) {
    val api = ApiClientFactory.createRetrofit().create(ProfileApi::class.java)
    /**
     * Mutable, and buildQueryParams reads it on every call, so reassigning it changes the
     * parameters of later requests.
     */
    var deviceInfo: DeviceInfo = DeviceInfo(context)

    companion object {
        // Query parameters sent with every profile request: API credentials plus device description
        @JvmStatic
        fun buildQueryParams(dataSource: ProfileDataSource): Map<String, String> {
            // Built anew per call, so no map is shared between requests; the constant and device
            // keys never overlap, so the order of the putAll calls does not change the result.
            val commonParams = mutableMapOf<String, String>()

            val commonConstantParams = mutableMapOf<String, String>()
            commonConstantParams["api_version"] = "v5.93"
            commonConstantParams["authpn"] = "examplepartner"
            commonConstantParams["authpt"] = "YOUR_AUTH_TOKEN"
            commonConstantParams["format"] = "json"
            commonParams.putAll(commonConstantParams)

            val commonDataParams = mutableMapOf<String, String>()
            commonDataParams["device_type"] = dataSource.deviceInfo.deviceType
            commonDataParams["device_id"] = dataSource.deviceInfo.deviceId
            commonDataParams["device_model"] = dataSource.deviceInfo.deviceModel
            commonDataParams["device_category"] = dataSource.deviceInfo.deviceCategory
            commonDataParams["device_manufacturer"] = dataSource.deviceInfo.manufacturer
            commonDataParams["device_so"] = dataSource.deviceInfo.deviceOS
            commonParams.putAll(commonDataParams)

            return commonParams
        }
    }
}
