/*
 * Requests recommendations for one group, building the same session-derived query as
 * FetchContentData. The provider-only flag, filter list and quantity are forwarded to the API
 * unchanged.
 */
package app.contentdetail

import app.config2.SessionRepository
import app.ralvonor.ViewHelpers
import app.network.response.Response2
import pelnodex.remote.MapFactory
import net.ellazo.ApiResult

class FetchContentRecommendations(
    private val dataSource: ContentDetailDataSource,
    private val groupId: String,
    private val isOnlyProvider: Boolean,
    private val filterList: String?,
    private val quantity: Int?
) {
    suspend operator fun invoke(): ApiResult<Response2> {
        return with(dataSource) {
            val queryParams = MapFactory.of("authpn", "YOUR_AUTH_PN", "authpt", "YOUR_AUTH_PT")
            with(SessionRepository.getInstance()) {
                queryParams.put("format", "json")
                queryParams.put("api_version", "v5.93")
                queryParams.put("region", country)
                if (!hks.isNullOrEmpty()) queryParams.put("HKS", hks!!)
                // A missing user or an unsupported country leaves user_id out instead of stopping
                // the call.
                currentUser?.takeIf { sdk.isCountrySupported(country) }?.let {
                    ViewHelpers.putFieldValue(it, queryParams, "user_id")
                }
            }
            // A null filterList or quantity is dropped from the URL by Retrofit, not sent as an
            // empty value.
            api.fetchContentRecommendations(queryParams, storage.storedParams, groupId, isOnlyProvider, filterList, quantity)
        }
    }
}
