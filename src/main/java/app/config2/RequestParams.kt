/*
 * Builds the query-parameter maps for API calls from fixed credentials and the state of the
 * SessionRepository singleton. baseParams is the shared core, which settingsParams, allParams and
 * paramsNoApiVersion extend. deviceParams starts from the same credentials but never adds
 * api_version.
 */
package app.config2

import android.content.Context
import pelnodex.remote.MapFactory

class RequestParams {
    val session = SessionRepository.getInstance()

    fun baseParams(): HashMap<String, String> {
        val params = MapFactory.create(
            "authpn", "acme",
            "authpt", "AUTHPT_PLACEHOLDER"
        )
        params["format"] = "json"
        params["api_version"] = "v5.93"
        return params
    }

    fun deviceParams(context: Context): Map<String, String> {
        val deviceInfo = app.contentlabel.DeviceInfo(context)

        val params = MapFactory.create(
            "authpn", "acme",
            "authpt", "AUTHPT_PLACEHOLDER"
        )

        params["format"] = "json"
        params["region"] = session.country

        // Unlike settingsParams and allParams, the user id is added here without checking whether
        // the SDK supports the country.
        session.currentUser?.userId?.let {
            params["user_id"] = it
        }

        val deviceHeaders = HashMap<String, String>().apply {
            put("device_id", deviceInfo.deviceId)
            put("device_name", deviceInfo.deviceName)
            put("device_so", deviceInfo.deviceOS)
            put("device_category", deviceInfo.deviceCategory)
            put("device_manufacturer", deviceInfo.manufacturer)
            put("device_model", deviceInfo.deviceModel)
            put("device_type", deviceInfo.deviceType)
        }

        // Device entries go in last, so any device key that matches an earlier key overwrites its
        // value.
        params.putAll(deviceHeaders)
        return params
    }

    fun settingsParams(): HashMap<String, String> {
        val params = baseParams()
        params["region"] = session.country

        // HKS se envía si existe
        val hks = session.hks
        // Both null and "" skip the key, so the HKS entry is never sent empty.
        if (!hks.isNullOrEmpty()) {
            params["HKS"] = hks
        }

        // user_id se envía si existe y el país lo soporta
        val user = session.currentUser
        // The user id is added only when a user is set and the SDK supports the session country.
        if (user != null && session.getSdk().isCountrySupported(session.country)) {
            params["user_id"] = user.userId
        }
        return params
    }

    fun allParams(context: Context): Map<String, String> {
        val deviceInfo = app.contentlabel.DeviceInfo(context)
        val params = baseParams()
        params["region"] = session.country

        // HKS se envía si existe
        val hks = session.hks
        if (!hks.isNullOrEmpty()) {
            params["HKS"] = hks
        }

        // user_id se envía si existe y el país lo soporta
        val user = session.currentUser
        if (user != null && session.getSdk().isCountrySupported(session.country)) {
            params["user_id"] = user.userId
        }
        // getDeviceHeaders is merged last, so its keys take precedence over the session entries
        // above.
        params.putAll(deviceInfo.getDeviceHeaders())
        return params
    }


    fun paramsNoApiVersion(): HashMap<String, String> {
        val params = settingsParams()
        // For example, settingsParams yields authpn, authpt, format, api_version and region, plus
        // any HKS or user_id. Removing api_version leaves the rest unchanged.
        params.remove("api_version")
        return params
    }

}
