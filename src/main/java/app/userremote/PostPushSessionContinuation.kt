/*
 * Pushes a user session: userId goes in the query and userSession in the form body.
 */
package app.userremote

import app.network.response.Response2
import net.ellazo.ApiResult

suspend fun UserDataSource.postPushSession(userId: String, userSession: String): ApiResult<Response2> =
    api.pushSession(buildCommonParams(), session.userHeaders(), userId, userSession)
