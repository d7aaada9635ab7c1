/*
 * Asks the API whether a session is logged in, passing parameters without an API version, device
 * headers, OS, id and a constant "1".
 */
package app.userremote

import app.network.response.Response2
import net.ellazo.ApiResult
import app.config2.RequestParams

internal suspend fun UserDataSource.requestIsLoggedIn(): ApiResult<Response2> {
    val params = RequestParams().paramsNoApiVersion()
    val headers = session.getDeviceHeaders()
    val appVersion = session.getDeviceOS()
    val buildId = session.getDeviceId()
    return api.isLoggedIn(params, headers, appVersion, buildId, "1")
}
