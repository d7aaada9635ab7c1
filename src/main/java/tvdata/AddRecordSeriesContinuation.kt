/*
 * Asks the recordings service to record a series from one event; takes the same arguments as
 * addRecordEvent, and a null offset is also left out of the query.
 */
package tvdata

import app.network.response.Response2
import net.ellazo.ApiResult

suspend fun TvDataSource.addRecordSeries(
    userToken: String,
    channelId: String,
    groupId: String,
    eventAlfId: String,
    paywayToken: String,
    offset: Int?
): ApiResult<Response2> {
    return api.addRecordingSeries(
        buildCommonParams(), commonParams.deviceId, userToken, channelId, groupId, eventAlfId,
        paywayToken, offset
    )
}
