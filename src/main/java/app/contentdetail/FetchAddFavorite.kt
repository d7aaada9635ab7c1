/*
 * Adds a favorite by building the session query map, reading device headers from storage and
 * calling addFavorite with a fixed object_type of 1.
 */
package app.contentdetail

import app.config2.SessionRepository
import app.ralvonor.ViewHelpers
import app.network.response.Response2
import pelnodex.remote.MapFactory
import net.ellazo.ApiResult

suspend fun ContentDetailUserDataSource.fetchAddFavorite(
    userHash: String,
    objectId: String
): ApiResult<Response2> {
    val session = SessionRepository.getInstance()
    val params = MapFactory.createHashMap("authpn", "YOUR_AUTHPN","authpt" , "YOUR_AUTHPT").apply {
        put("format", "json")
        put("api_version", "v5.93")
        put("region", session.country)

        // HKS is left out when it is null or empty rather than sent blank.
        session.hks
            ?.takeIf { it.isNotEmpty() }
            ?.let { put("HKS", it) }

        // user_id is added only when there is a current user and the SDK supports the session
        // country; otherwise the request goes without it.
        session.currentUser
            ?.takeIf { session.sdk.isCountrySupported(session.country) }
            ?.let { user ->
                ViewHelpers.putFieldValue(user, this, "user_id")
            }
    }
    val deviceHeaders = storage.deviceHeaders
    return api.addFavorite(
        params = params,
        deviceHeaders = deviceHeaders,
        userHash = userHash,
        objectType = 1,
        objectId = objectId
    )
}
