/*
 * Calls the profile subscription endpoint with fixed auth, format and version values as the first
 * query map and device details as the second. The caller's authorization goes out as a header, and
 * the user hash and last touch as query fields.
 */
package navigation.data

import app.config2.SessionRepository

class ProfileSubFetch(
    private val source: PreloadUserDataSource,
    private val authorization: String,
    private val userHash: String,
    private val lastTouch: String
) {
    suspend fun fetch(): Any {
        SessionRepository.getInstance()
        // Unlike the other preload fetches, no region, HKS or user_id is added here.
        val headers = mutableMapOf<String, String>().apply {
            put("authpn", "YOUR_AUTHPN")
            put("authpt", "YOUR_AUTHPT")
            put("format", "json")
            put("api_version", "v5.93")
        }.toMutableMap()

        val response = source.api.fetchProfileSub(
            queryParams = headers,
            headerMap = source.headerProvider.getDeviceDetails(),
            authorization = authorization,
            userHash = userHash,
            lastTouch = lastTouch
        )

        return response
    }
}
