/*
 * Builds the query maps for each PreloadApi call from fixed partner credentials, the
 * SessionRepository singleton and DeviceInfo, then delegates to the Retrofit client. Most methods
 * share one pattern: credentials, format and api_version, the session region, then HKS and user_id
 * added only when they apply. fetchIsLoggedIn takes its base parameters from RequestParams
 * instead. fetchApaLauncher sends deviceDetails where the others send deviceHeaders. Session
 * values are read when each method runs, so the session must be populated before the calls that
 * use it.
 */
package app.preload.remote

import android.content.Context
import app.config2.ApiClientFactory
import app.config2.RequestParams
import app.config2.SessionRepository
import app.contentlabel.DeviceInfo
import app.network.response.Response2
import com.google.gson.internal.LinkedTreeMap
import pelnodex.remote.MapFactory
import model.ConfigMetadata
import net.ellazo.ApiResult

class PreloadDataSource constructor(context: Context) {
    /**
     * Each data source builds its own Retrofit client.
     */
    val api = ApiClientFactory.createRetrofit().create(PreloadApi::class.java)
    val headerProvider: DeviceInfo = DeviceInfo(context)


    suspend fun fetchIsLoggedIn(): ApiResult<Response2> {
        val params: Map<String, String> = RequestParams().paramsNoApiVersion()
        val headers = headerProvider.deviceHeaders
        val os:String = headerProvider.deviceOS
        val deviceId = headerProvider.deviceId
        // "1" is passed as the includpaywayprofile value.
        return api.fetchIsLoggedIn(params, headers, os, deviceId, "1")
    }

    suspend fun fetchStartHeaderInfo(): ApiResult<Response2> {
        val session = SessionRepository.getInstance()
        val params = HashMap<String, String>()
        params["authpn"] = "YOUR_PARTNER_NAME"
        params["authpt"] = "YOUR_PARTNER_TOKEN"
        params["format"] = "json"
        // This call sends no region, HKS or user_id, only the fixed parameters.
        params["api_version"] = "v5.93"

        val headers = headerProvider.deviceHeaders
        return api.fetchStartHeaderInfo(params, headers)
    }

    suspend fun fetchApaAsset(sessionKey: String): ApiResult<LinkedTreeMap<String, String>> {
        val session = SessionRepository.getInstance()
        // The map is written to below, so createMap must return a mutable map.
        val params = MapFactory.createMap(
            "authpn", "YOUR_PARTNER_NAME",
            "authpt", "YOUR_PARTNER_TOKEN"
        )
        params["format"] = "json"
        params["api_version"] = "v5.93"

        params["region"] = session.country
        val hks: String? = session.hks
        // An empty or null session value leaves HKS out rather than sending it blank.
        if (hks != null && hks.isNotEmpty()) {
            params["HKS"] = hks
        }

        val currentUser = session.currentUser
        val sdkConfig = session.sdk
        // user_id goes only when someone is logged in and the session country passes
        // isCountrySupported; with no current user the key is absent.
        if (currentUser != null && sdkConfig.isCountrySupported(session.country)) {
            params["user_id"] = currentUser.userId
        }

        val headers = headerProvider.deviceHeaders

        return api.fetchApaAsset(params, headers, sessionKey)
    }

    suspend fun fetchSuspendedAccount(): ApiResult<Response2> {
        val session = SessionRepository.getInstance()
        val user = session.currentUser
        val params = MapFactory.createMap(
            "authpn", "YOUR_PARTNER_NAME",
            "authpt", "YOUR_PARTNER_TOKEN"
        )

        params["format"] = "json"
        // Unlike the other calls, HKS and user_id are always present here, as empty strings when
        // no user is logged in. They come from the user's sessionStringValue and parentId, not
        // session.hks and userId.
        params["HKS"] = user?.sessionStringValue ?: ""
        params["user_id"] = user?.parentId ?: ""
        params["region"] = session.country

        val headers = headerProvider.deviceHeaders
        return api.fetchSuspendedAccount(params, headers)
    }

    /**
     * The assetId argument is sent as the sessionKey query parameter.
     */
    suspend fun fetchApaMetadata(assetId: String): ApiResult<ConfigMetadata> {
        val session = SessionRepository.getInstance()
        val params = MapFactory.createMap(
            "authpn", "YOUR_PARTNER_NAME",
            "authpt", "YOUR_PARTNER_TOKEN"
        )

        params["format"] = "json"
        params["api_version"] = "v5.93"

        params["region"] = session.country
        val hks: String? = session.hks
        // Same rule as the asset call: blank or null HKS is omitted.
        if (hks != null && hks.isNotEmpty()) {
            params["HKS"] = hks
        }

        val currentUser = session.currentUser
        val sdkConfig = session.sdk
        // user_id depends on both a current user and a supported country.
        if (currentUser != null && sdkConfig.isCountrySupported(session.country)) {
            params["user_id"] = currentUser.userId
        }

        val headers = headerProvider.deviceHeaders
        return api.fetchApaMetadata(params, headers, assetId)
    }

    suspend fun fetchApaLauncher(): ApiResult<Response2> {
        val session = SessionRepository.getInstance()
        val params = HashMap<String, String>()
        params["authpn"] = "YOUR_PARTNER_NAME"
        params["authpt"] = "YOUR_PARTNER_TOKEN"
        params["format"] = "json"
        params["api_version"] = "v5.93"

        params["region"] = session.country
        val hks = session.hks
        if (hks != null && hks.isNotEmpty()) {
            params["HKS"] = hks
        }

        val user = session.currentUser
        val sdk = session.sdk
        if (user != null && sdk.isCountrySupported(session.country)) {
            params["user_id"] = user.userId
        }
        // Uses deviceDetails and the OS version where the other calls use deviceHeaders.
        val headers = headerProvider.deviceDetails
        val os = headerProvider.deviceOSVersion
        return api.fetchApaLauncher(params, headers, os)
    }
}
