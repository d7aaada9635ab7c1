/*
 * Removes an item from seen history by building the shared session query map and calling
 * deleteSeen with device headers, user hash and object id; no object type is sent.
 */
package app.contentdetail

import app.config2.SessionRepository
import app.ralvonor.ViewHelpers
import app.network.response.Response2
import pelnodex.remote.MapFactory
import net.ellazo.ApiResult

suspend fun ContentDetailUserDataSource.fetchDeleteSeen(
    userHash: String,
    objectId: String
): ApiResult<Response2> {
    val session = SessionRepository.getInstance()
    val params = MapFactory.createHashMap("authpn", "YOUR_AUTHPN","authpt" , "YOUR_AUTHPT").apply {
    put("format", "json")
    put("api_version", "v5.93")
    put("region", session.country)
    // A null or empty HKS is omitted, not sent as a blank value.
    session.hks
    ?.takeIf { it.isNotEmpty() }
    ?.let { put("HKS", it) }
    // user_id depends on both a current user and country support.
    session.currentUser
    ?.takeIf { session.sdk.isCountrySupported(session.country) }
    ?.let { user ->
        ViewHelpers.putFieldValue(user, this, "user_id")
    }
    }
    val deviceHeaders = storage.deviceHeaders
    return api.deleteSeen(
        params = params,
        deviceHeaders = deviceHeaders,
        userHash = userHash,
        objectId = objectId
    )
}
