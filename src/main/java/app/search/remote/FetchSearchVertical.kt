/*
 * Builds the shared query map for a vertical search and sends it, with the device headers and the
 * caller's paging, sort and genre values, through the data source's API. The map is filled from
 * the session: region always, HKS only when present, and user_id only for a signed-in user whose
 * country the SDK supports.
 */
package app.search.remote

import pelnodex.remote.MapFactory
import app.config2.SessionRepository
import app.ralvonor.ViewHelpers
import app.network.response.Response2
import net.ellazo.ApiResult

class FetchSearchVertical(
    private val dataSource: SearchRemoteSource,
    private val query: String,
    private val lang: String,
    private val page: Int,
    private val sortBy: String?,
    private val offset: Int?,
    private val limit: Int?,
    private val genre: String?,
    private val pageSize: Int
) {
    suspend operator fun invoke(): ApiResult<Response2> {
        val repo = SessionRepository.getInstance()
        val defaultParams = MapFactory.protectedMapOf(
            "authpn", "YOUR_AUTHPN",
            "authpt", "YOUR_AUTHPT"
        )
        defaultParams["format"] = "json"
        defaultParams["api_version"] = "v5.93"

        defaultParams["region"] = repo.country

        // A null or empty value leaves the HKS key out entirely instead of sending a blank entry.
        if (!repo.hks.isNullOrEmpty())
            defaultParams["HKS"] = repo.hks!!

        repo.currentUser?.let {
            if (repo.sdk.isCountrySupported(repo.country)) {
                ViewHelpers.putFieldValue(it, defaultParams, "user_id")
            }
        }
        val headers = dataSource.cache.deviceHeaders
        return dataSource.api.searchVertical(
            defaultParams,
            headers,
            query,
            lang,
            page,
            sortBy,
            offset,
            limit,
            genre,
            pageSize
        )
    }
}
