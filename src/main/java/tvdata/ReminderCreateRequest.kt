/*
 * Creates a reminder for one EPG event on a channel, using fresh common params.
 */
package tvdata

import app.network.response.Response2
import net.ellazo.ApiResult

class ReminderCreateRequest(
    private val dataSource: TvDataSource,
    private val channelId: String,
    private val eventId: String,
    private val startTime: String,
    private val endTime: String,
    private val name: String
) {
    suspend operator fun invoke(): ApiResult<Response2> {
        val common = dataSource.buildCommonParams()
        // The type argument is fixed to epg_event; the remaining fields pass through unchanged
        // from the constructor.
        return dataSource.api.createReminder(
            common,
            "epg_event",
            channelId,
            eventId,
            startTime,
            endTime,
            name
        )
    }
}
