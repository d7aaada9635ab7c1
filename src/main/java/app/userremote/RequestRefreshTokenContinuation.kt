/*
 * Requests a token refresh, sending device parameters built from the data source's context with
 * the given token.
 */
package app.userremote

import app.network.response.DataResponse
import net.ellazo.ApiResult

internal suspend fun UserDataSource.requestRefreshToken(token: String): ApiResult<DataResponse> {
    val params = headerFactory.deviceParams(context)
    return api.refreshToken(params, token)
}
