package app.userremote

import net.ellazo.ApiResult

/**
 * Sends the changed fields for this token with the shared params and device details.
 */
internal suspend fun UserDataSource.postUserModify(userToken: String, fields: Map<String, String>): ApiResult {
    val common = buildCommonParams()
    val deviceHeader = session.getDeviceDetails()
    return api.modifyUser(common, deviceHeader, userToken, fields)
}
