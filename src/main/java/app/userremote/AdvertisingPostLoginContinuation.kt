/*
 * Logs in by user hash through the ott GET login endpoint, using device params and ott headers.
 */
package app.userremote

import app.config2.RequestParams
import app.network.response.DataResponse
import net.ellazo.ApiResult

suspend fun UserDataSource.advertisingPostLogin(userHash: String): ApiResult<DataResponse> =
    api.ottLoginByHash(RequestParams().deviceParams(context), session.ottHeaders(), userHash, "1")
