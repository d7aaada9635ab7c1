/*
 * Fetches the user's bookmarks by building the shared session query map, reading device headers
 * from storage and forwarding user hash, lasttouch, filterlist and group id to getBookmarks.
 */
package app.contentdetail

import app.config2.SessionRepository
import app.ralvonor.ViewHelpers
import app.network.response.Response2
import pelnodex.remote.MapFactory
import net.ellazo.ApiResult

suspend fun ContentDetailUserDataSource.fetchUserGetBookmark(
    userHash: String,
    lastTouch: String,
    filterList: String,
    groupId: String
): ApiResult<Response2> {
    val session = SessionRepository.getInstance()
    val params = MapFactory.createHashMap("authpn", "YOUR_AUTHPN","authpt" , "YOUR_AUTHPT").apply {
        put("format", "json")
        put("api_version", "v5.93")
        put("region", session.country)
        // HKS is sent only when non-null and non-empty.
        session.hks
            ?.takeIf { it.isNotEmpty() }
            ?.let { put("HKS", it) }

        // user_id is added only if a user is logged in and the SDK supports the session country.
        session.currentUser
            ?.takeIf { session.sdk.isCountrySupported(session.country) }
            ?.let { user ->
                ViewHelpers.putFieldValue(user, this, "user_id")
            }
    }

    val deviceHeaders = storage.deviceHeaders
    // The device headers go into the deviceParams query map, so they travel as query parameters,
    // not HTTP headers.
    return api.getBookmarks(
        params = params,
        deviceParams = deviceHeaders,
        userHash = userHash,
        lastTouch = lastTouch,
        filterList = filterList,
        groupId = groupId
    )
}
