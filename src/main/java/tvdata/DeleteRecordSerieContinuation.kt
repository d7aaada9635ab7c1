/*
 * Deletes a series recording with a GET to the given URL, adding delete_records and record_id as
 * query values but no common params.
 */
package tvdata

import app.network.response.Response2
import net.ellazo.ApiResult

suspend fun TvDataSource.deleteRecordSerie(
    url: String,
    deleteRecords: Int,
    recordId: String
): ApiResult<Response2> {
    return api.deleteRecord(url, deleteRecords, recordId)
}
