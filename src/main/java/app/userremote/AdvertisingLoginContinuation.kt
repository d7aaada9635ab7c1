/*
 * Sends a username and password to the ott login endpoint, using version-free params, ott headers
 * and includpaywayprofile "1".
 */
package app.userremote

import app.config2.RequestParams
import app.network.response.DataResponse
import net.ellazo.ApiResult

suspend fun UserDataSource.advertisingLogin(username: String, password: String): ApiResult<DataResponse> =
    api.ottLogin(RequestParams().paramsNoApiVersion(), session.ottHeaders(), username, password, "1")
