/*
 * Deletes one reminder by reminderId and eventId, with fresh common params per call.
 */
package tvdata

import app.network.response.Response2
import net.ellazo.ApiResult

class ReminderDeleteRequest(
    private val dataSource: TvDataSource,
    private val reminderId: String,
    private val eventId: String
) {
    suspend operator fun invoke(): ApiResult<Response2> {
        // Rebuilt on each invoke so it reflects current session state.
        val common = dataSource.buildCommonParams()
        return dataSource.api.deleteReminder(common, reminderId, eventId)
    }
}
