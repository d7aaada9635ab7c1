/*
 * Builds the navigation-data request from the shared session and sends it through the data
 * source's service along with the device headers. The query starts with fixed auth, format and
 * version values plus the session region, and may then gain HKS and user_id. navType and
 * tenantCode are passed to the call as its type and mode.
 */
package navigation.data

import app.config2.SessionRepository
import app.ralvonor.ViewHelpers
import app.network.response.Response2
import net.ellazo.ApiResult

class NavDataFetch(
    private val dataSource: NavigationDataSource,
    private val navType: String,
    private val tenantCode: String
) {
    /**
     * The session is read on every call, so a changed region, HKS or user shows up in the next
     * request.
     */
    suspend fun fetch(): ApiResult<Response2> {
        val session = SessionRepository.getInstance()

        val query = hashMapOf(
            "authpn" to "YOUR_AUTHPN",
            "authpt" to "YOUR_AUTHPT",
            "format" to "json",
            "api_version" to "v5.93",
            "region" to session.country
        )

        // Empty or null HKS is skipped; user_id needs both a current user and a supported country.
        session.hks?.takeIf { it.isNotEmpty() }?.let { query["HKS"] = it }
        session.currentUser
            ?.takeIf { session.sdk.isCountrySupported(session.country) }
            ?.let { ViewHelpers.putFieldValue(it, query, "user_id") }

        val headers = dataSource.headerProvider.getDeviceHeaders()

        return dataSource.api.getNavData(
            queryParams = query,
            headers = headers,
            type = navType,
            mode = tenantCode
        )
    }
}
