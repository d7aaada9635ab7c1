/*
 * Mirrors fetchAddFavorite but calls deleteFavorite, with the same session query map, the same
 * device headers from storage and the same fixed object_type 1, so the two requests differ only in
 * path.
 */
package app.contentdetail

import app.config2.SessionRepository
import app.ralvonor.ViewHelpers
import app.network.response.Response2
import pelnodex.remote.MapFactory
import net.ellazo.ApiResult

suspend fun ContentDetailUserDataSource.fetchDeleteFavorite(
    userHash: String,
    objectId: String,
): ApiResult<Response2> {
    val session = SessionRepository.getInstance()
    val params = MapFactory.createHashMap("authpn", "YOUR_AUTHPN","authpt" , "YOUR_AUTHPT").apply {
        put("format", "json")
        put("api_version", "v5.93")
        put("region", session.country)

        session.hks
            ?.takeIf { it.isNotEmpty() }
            ?.let { put("HKS", it) }

        // user_id goes in only for a current user whose session country the SDK supports, and HKS
        // only when it is non-empty.
        session.currentUser
            ?.takeIf { session.sdk.isCountrySupported(session.country) }
            ?.let { user ->
                ViewHelpers.putFieldValue(user, this, "user_id")
            }
    }
    val deviceHeaders = storage.deviceHeaders
    return api.deleteFavorite(
        params = params,
        deviceHeaders = deviceHeaders,
        userHash = userHash,
        objectType = 1,
        objectId = objectId
    )
}
