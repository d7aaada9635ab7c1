/*
 * Sends a user modification for the given token, combining the common parameter map, the device
 * details and the caller's fields.
 */
package app.userremote

import app.network.response.Response2
import net.ellazo.ApiResult

internal suspend fun UserDataSource.postUserModify(userToken: String, fields: Map<String, String>): ApiResult<Response2> {
    val common = buildCommonParams()
    val deviceHeader = session.getDeviceDetails()
    return api.modifyUser(common, deviceHeader, userToken, fields)
}
