/*
 * Requests episodeId directly as a URL through the preload service, with no added query or
 * headers.
 */
package navigation.data

import app.network.response.Response2
import net.ellazo.ApiResult

class RecordEpisodeFetch(
    private val source: PreloadUserDataSource,
    private val episodeId: String
) {
    suspend fun fetch(): ApiResult<Response2> {
        return source.api.fetchUrl(url = episodeId)
    }
}
