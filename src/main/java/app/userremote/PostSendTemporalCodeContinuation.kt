/*
 * Asks for a temporal code to be sent to the email, using user headers.
 */
package app.userremote

import app.network.response.Response2
import net.ellazo.ApiResult

suspend fun UserDataSource.postSendTemporalCode(email: String): ApiResult<Response2> =
    api.sendTemporalCode(buildCommonParams(), session.userHeaders(), email)
