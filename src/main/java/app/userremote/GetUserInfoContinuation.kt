/*
 * Looks up the user info for an email, using common params and ott headers.
 */
package app.userremote

import app.network.response.Response2
import net.ellazo.ApiResult

suspend fun UserDataSource.getUserInfo(email: String): ApiResult<Response2> =
    api.getUserInfo(buildCommonParams(), session.ottHeaders(), email)
