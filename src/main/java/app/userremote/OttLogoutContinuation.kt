/*
 * Ends the ott session with a GET that carries only version-free params and ott headers.
 */
package app.userremote

import app.config2.RequestParams
import app.network.response.DataResponse
import net.ellazo.ApiResult

suspend fun UserDataSource.ottLogout(): ApiResult<DataResponse> =
    api.ottLogout(RequestParams().paramsNoApiVersion(), session.ottHeaders())
