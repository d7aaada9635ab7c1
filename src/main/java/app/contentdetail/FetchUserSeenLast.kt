/*
 * Fetches the user's last-seen list using the same arguments and parameter building as
 * fetchUserGetBookmark, but calls getSeenLast.
 */
package app.contentdetail

import app.config2.SessionRepository
import app.ralvonor.ViewHelpers
import app.network.response.Response2
import pelnodex.remote.MapFactory
import net.ellazo.ApiResult

suspend fun ContentDetailUserDataSource.fetchUserSeenLast(
    userHash: String,
    lastTouch: String,
    filterList: String,
    groupId: String
): ApiResult<Response2> {
    val session = SessionRepository.getInstance()
    // After the auth entries, format, api_version and region are put in that order, and region is
    // read from the session on each call.
    val params = MapFactory.createHashMap("authpn", "YOUR_AUTHPN","authpt" , "YOUR_AUTHPT").apply {
        put("format", "json")
        put("api_version", "v5.93")
        put("region", session.country)

        session.hks
            ?.takeIf { it.isNotEmpty() }
            ?.let { put("HKS", it) }

        // user_id is skipped when there is no current user or the country is unsupported.
        session.currentUser
            ?.takeIf { session.sdk.isCountrySupported(session.country) }
            ?.let { user ->
                ViewHelpers.putFieldValue(user, this, "user_id")
            }
    }
    // storage.deviceHeaders is passed through a @QueryMap parameter, so its entries become query
    // parameters.
    val deviceHeaders = storage.deviceHeaders
    return api.getSeenLast(
        params = params,
        deviceHeaders = deviceHeaders,
        userHash = userHash,
        lastTouch = lastTouch,
        filterList = filterList,
        groupId = groupId
    )
}
