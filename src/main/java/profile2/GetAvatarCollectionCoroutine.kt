/*
 * Fetches the avatar collection with a GET carrying freshly built shared query parameters plus the
 * caller's query map.
 */
package profile2

import app.network.response.Response2
import net.ellazo.ApiResult

suspend fun getRequestAvatarCollection(
    dataSource: ProfileDataSource,
    params: Map<String, String>
): ApiResult<Response2> {
    val commonParams = ProfileDataSource.buildQueryParams(
        dataSource,
    )

    return dataSource.api.getAvatarCollection(commonParams, params)
}
