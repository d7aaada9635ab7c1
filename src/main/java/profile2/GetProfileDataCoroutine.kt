/*
 * Reads profile data via GET, joining freshly built shared query parameters with the caller's
 * parameters.
 */
package profile2

import app.network.response.Response2
import net.ellazo.ApiResult

suspend fun getProfileData(
    dataSource: ProfileDataSource,
    params: Map<String, String>
): ApiResult<Response2> {
    val commonParams = ProfileDataSource.buildQueryParams(
        dataSource,
    )

    return dataSource.api.readProfile(commonParams, params)
}
