/*
 * Deletes a recorded episode with a GET to a URL the caller supplies; no common params are added.
 */
package tvdata

import app.network.response.Response2
import net.ellazo.ApiResult

suspend fun TvDataSource.deleteRecordEpisode(
    deleteUrl: String,
): ApiResult<Response2> {
    return api.fetchLink(deleteUrl)
}
