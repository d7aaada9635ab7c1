/*
 * Creates a profile by building fresh shared query parameters from the data source and sending
 * them with the caller's maps.
 */
package profile2

import app.network.response.Response2
import net.ellazo.ApiResult

suspend fun getRequestProfileCreate(
    dataSource: ProfileDataSource,
    params: Map<String, String>,
    extraParams: Map<String, String>
): ApiResult<Response2> {
    val commonParams = ProfileDataSource.buildQueryParams(
        dataSource,
    )

    return dataSource.api.createProfile(commonParams, params, extraParams)
}
