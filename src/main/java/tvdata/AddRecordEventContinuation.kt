/*
 * Asks the recordings service to record one event, sending the shared common params and the data
 * source's device id; a null offset is left out of the query.
 */
package tvdata

import app.network.response.Response2
import net.ellazo.ApiResult

suspend fun TvDataSource.addRecordEvent(
    userToken: String,
    channelId: String,
    groupId: String,
    eventAlfId: String,
    paywayToken: String,
    offset: Int?
): ApiResult<Response2> {
    return api.addRecording(
        buildCommonParams(), commonParams.deviceId, userToken, channelId, groupId, eventAlfId,
        paywayToken, offset
    )
}
