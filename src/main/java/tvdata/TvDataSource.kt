/*
 * Holds the API client and device info that every request class here uses, and builds their query
 * maps. buildCommonParams reads session state on each call and appends buildDeviceParams,
 * returning a new map each time, so callers such as PlayerMediaRequest can overwrite keys like
 * api_version without affecting later requests.
 */
package tvdata

import android.annotation.SuppressLint
import android.content.Context
import app.config2.ApiClientFactory
import app.config2.SessionRepository
import app.contentlabel.DeviceInfo
import app.ralvonor.ViewHelpers
import pelnodex.remote.MapFactory

class TvDataSource(context: Context) {

    /**
     * Created once per instance and shared by all requests built on it.
     */
    val api: TvApi = ApiClientFactory.createRetrofit()
        .create(TvApi::class.java)

    /**
     * Mutable, so device values are read from whichever DeviceInfo is current at build time.
     */
    @SuppressLint("NewApi")
    var commonParams: DeviceInfo = DeviceInfo(context)

    fun buildDeviceParams(): Map<String, String> {
        return  LinkedHashMap<String, String>().apply {
                put("device_category", commonParams.deviceCategory)
                put("device_manufacturer", commonParams.manufacturer)
                put("device_model", commonParams.deviceModel)
                put("device_type", commonParams.deviceType)
                put("device_id", commonParams.getDeviceId())
                put("device_so", commonParams.deviceOS)
                put("device_name", commonParams.deviceName)
            }
    }

    // Auth and session params followed by the device params.
    fun buildCommonParams(): MutableMap<String, String> {
        // This local shadows the DeviceInfo field; buildDeviceParams still reads the field.
        val commonParams = LinkedHashMap<String?, String?>()

        val sessionRepository: SessionRepository = SessionRepository.getInstance()
        val authParams = MapFactory.createMap(
            "authpn",
            "YOUR_AUTH_PARTNER",
            "authpt",
            "YOUR_AUTH_TOKEN"
        )
        authParams.put("format", "json")
        authParams.put("api_version", "v5.93")
        authParams.put("region", sessionRepository.country)
        val hks = sessionRepository.hks
        if (!hks.isNullOrEmpty()) {
            authParams.put("HKS", hks)
        }
        if (sessionRepository.currentUser != null && sessionRepository.sdk.isCountrySupported(sessionRepository.country)) {
            ViewHelpers.putFieldValue(sessionRepository.currentUser, authParams, "user_id")
        }
        commonParams.putAll(authParams)

        // Added after the auth params, so insertion order puts device keys last.
        commonParams.putAll(buildDeviceParams())
        return commonParams as MutableMap<String, String>
    }
}
