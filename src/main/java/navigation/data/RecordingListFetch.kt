/*
 * Lists the recordings for a user token. It builds the query from fixed auth values plus the
 * session region, HKS and user_id, then adds the device headers and the device id and calls the
 * recordings endpoint. The query is rebuilt from the session on every fetch.
 */
package navigation.data

import app.config2.SessionRepository
import app.ralvonor.ViewHelpers
import app.network.response.Response2
import net.ellazo.ApiResult

class RecordingListFetch(
    private val source: PreloadUserDataSource,
    private val userToken: String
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
        session.currentUser
            ?.takeIf { session.sdk.isCountrySupported(session.country) }
            ?.let { ViewHelpers.putFieldValue(it, query, "user_id") }

        // Per the service declaration, these device headers travel as a second query map, not as
        // HTTP headers.
        val headers = source.headerProvider.getDeviceHeaders()
        // The device id is sent separately as the device_id query field.
        val deviceId = source.headerProvider.getDeviceId()

        return source.api.listRecordings(
            queryParams = query,
            headerMap = headers,
            deviceId = deviceId,
            userToken = userToken
        )
    }
}
