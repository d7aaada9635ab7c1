package app.contentdetail

import app.network.response.Response2
import net.ellazo.ApiResult

/**
 * No session or device params are added, so the request goes out with none.
 */
suspend fun ContentDetailUserDataSource.fetchDeleteRecord(
    recordId: String
): ApiResult<Response2> {
    // The value is used as the full request URL
    return api.fetchByUrl(recordId)
}
