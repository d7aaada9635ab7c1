/*
 * Loads EPG channel data with one GET that carries the shared common params followed by the
 * caller's query params.
 */
package tvdata

import app.network.response.Response2
import net.ellazo.ApiResult

suspend fun TvDataSource.getChannel(
    queryParams: Map<String, String>
): ApiResult<Response2> {
    return api.getEpgChannel(
        buildCommonParams(), queryParams
    )
}
