package tvdata

import app.network.response.Response2
import net.ellazo.ApiResult

suspend fun TvDataSource.getChannel(
    queryParams: MutableMap<String, String>
): ApiResult<Response2> {
    // Common params come first and caller params second. A shared key is sent twice.
    return api.getEpgChannel(
        commonQueryParams(), queryParams
    )
}
