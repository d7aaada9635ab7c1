/*
 * Lists reminders for a given user and profile, with fresh common params.
 */
package tvdata

import app.network.response.Response2
import net.ellazo.ApiResult

class ReminderListRequest(
    private val dataSource: TvDataSource,
    private val userId: String,
    private val profileId: String
) {
    suspend operator fun invoke(): ApiResult<Response2> {
        // Session values are read anew on each invoke.
        val common = dataSource.buildCommonParams()
        return dataSource.api.getReminderList(common, userId, profileId)
    }
}
