/*
 * Updates a profile: fresh shared query parameters and the caller's query map go in the URL, with
 * extraParams sent as form fields.
 */
package profile2

import app.network.response.Response2
import net.ellazo.ApiResult

suspend fun getRequestProfileUpdate(
    dataSource: ProfileDataSource,
    params: Map<String, String>,
    extraParams: Map<String, String>
): ApiResult<Response2> {
    val commonParams = ProfileDataSource.buildQueryParams(
        dataSource,
    )

    return dataSource.api.updateProfile(commonParams, params, extraParams)
}
