/*
 * Fetches player preferences for a group through ContentDetailService, sending the session query
 * map as query parameters and storage.deviceDetails as headers.
 */
package app.contentdetail

import app.config2.SessionRepository
import app.ralvonor.ViewHelpers
import app.network.response.Response2
import pelnodex.remote.MapFactory
import net.ellazo.ApiResult

suspend fun ContentDetailDataSource.fetchPreferences(groupId: String): ApiResult<Response2> {
    val session = SessionRepository.getInstance()
    val params = MapFactory.createHashMap("authpn", "YOUR_AUTHPN","authpt" , "YOUR_AUTHPT").apply {
        put("format", "json")
        put("api_version", "v5.93")
        put("region", session.country)

        // HKS is added only when it is present and non-empty.
        session.hks?.takeIf { it.isNotEmpty() }?.let {
            put("HKS", it)
        }

        // The same rule as the user-record calls applies: user_id needs both a current user and a
        // supported session country.
        session.currentUser?.let { user ->
            if (session.sdk.isCountrySupported(session.country)) {
                ViewHelpers.putFieldValue(user, this, "user_id")
            }
        }
    }

    val deviceParams = storage.deviceDetails
    return api.fetchPlayerPreferences(
        queryParams = params,
        headers = deviceParams,
        groupId = groupId
    )
}
