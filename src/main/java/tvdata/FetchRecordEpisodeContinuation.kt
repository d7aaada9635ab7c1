/*
 * Fetches a recorded episode from a URL the caller supplies, with no common params added.
 */
package tvdata

import app.network.response.Response2
import net.ellazo.ApiResult

suspend fun TvDataSource.fetchRecordEpisode(
    recordEpisodeUrl: String,
): ApiResult<Response2> {
    return api.fetchUrl(recordEpisodeUrl)
}
