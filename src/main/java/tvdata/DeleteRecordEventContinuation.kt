/*
 * Deletes one recording by its id, sending the shared common params, the data source's device id
 * and the user token.
 */
package tvdata

import app.network.response.Response2
import net.ellazo.ApiResult

suspend fun TvDataSource.deleteRecordEvent(
    userToken: String,
    recordId: String
): ApiResult<Response2> {
    return api.deleteRecording(buildCommonParams(), commonParams.deviceId, userToken, recordId)
}
