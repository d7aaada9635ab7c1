/*
 * Deletes a profile: fresh shared query parameters plus the caller's query map, with extraParams
 * sent as the request body.
 */
package profile2

import app.network.response.Response2
import net.ellazo.ApiResult

suspend fun getRequestDeleteProfile(
    dataSource: ProfileDataSource,
    params: Map<String, String>,
    extraParams: Map<String, String>
): ApiResult<Response2> {
    val commonParams = ProfileDataSource.buildQueryParams(
        dataSource,
    )

    return dataSource.api.deleteProfile(commonParams, params, extraParams)
}
