/*
 * Logs the user out, sending only common params and user headers.
 */
package app.userremote

import app.network.response.Response2
import net.ellazo.ApiResult

suspend fun UserDataSource.postLogout(): ApiResult<Response2> =
    api.logout(buildCommonParams(), session.userHeaders())
