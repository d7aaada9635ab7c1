package tvdata

import app.network.response.Response2
import net.ellazo.ApiResult
import app.config2.SessionRepository

suspend fun TvDataSource.getDeviceAttach(
    queryParams: Map<String, String>
): ApiResult<Response2> {
    val session = SessionRepository.getInstance()
    // This local map shadows the data source's commonParams and is built here instead of using
    // buildCommonParams().
    val commonParams = hashMapOf<String, String>(
        "authpn" to "examplepartner",
        "authpt" to "YOUR_AUTH_PT",
        "format" to "json",
        "api_version" to "v5.93",
        "region" to session.country
    )

    val hks = session.hks
    // HKS is sent only when present and non-empty.
    if (!hks.isNullOrEmpty()) {
        commonParams.put("HKS", hks)
    }

    val user = session.currentUser
    // user_id is added only for a logged-in user whose region is supported.
    if (user != null && session.sdk.isCountrySupported(session.country)) {
        commonParams.put("user_id", user.userId)
    }

    // Base auth params first, then the data source's own params on top
    val params = LinkedHashMap<String, String>()
    params.putAll(commonParams)
    // A key present in both maps keeps its first position but takes the value from
    // buildDeviceParams().
    params.putAll(buildDeviceParams())

    return api.attachDevice(
        params, queryParams
    )
}
