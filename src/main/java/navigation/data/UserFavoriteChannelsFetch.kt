/*
 * Fetches the user's favorite channels. It builds the same session-derived query as the other
 * preload fetches, sends the device headers as a second query map, and passes the user hash, last
 * touch and EPG version as fields. live is always sent as true.
 */
package navigation.data

import app.config2.SessionRepository
import app.ralvonor.ViewHelpers
import app.network.response.Response2
import net.ellazo.ApiResult

class UserFavoriteChannelsFetch(
    private val source: PreloadUserDataSource,
    private val userHash: String,
    private val lastTouch: String,
    private val epgVersion: String
) {
    suspend fun fetch(): ApiResult<Response2> {
        val session = SessionRepository.getInstance()

        val query = hashMapOf(
            "authpn" to "YOUR_AUTHPN",
            "authpt" to "YOUR_AUTHPT",
            "format" to "json",
            "api_version" to "v5.93",
            "region" to session.country
        )

        // Empty or null HKS is skipped. user_id needs a current user and the country to be
        // supported.
        session.hks?.takeIf { it.isNotEmpty() }?.let { query["HKS"] = it }
        // For example, with a current user but an unsupported country, takeIf yields null and
        // user_id stays out of the query.
        session.currentUser
            ?.takeIf { session.sdk.isCountrySupported(session.country) }
            ?.let { ViewHelpers.putFieldValue(it, query, "user_id") }

        val headers = source.headerProvider.getDeviceHeaders()

        return source.api.fetchFavorites(
            queryParams = query,
            headerMap = headers,
            userHash = userHash,
            lastTouch = lastTouch,
            epgVersion = epgVersion,
            live = true
        )
    }
}
