/*
 * Runs a predictive linear search using device query parameters from the context and the cached
 * device headers, with device_id stripped from those headers. Five flags are fixed to true, and
 * the caller's query, filters, sort and paging values go to the API unchanged.
 */
package app.search.remote

import app.config2.RequestParams
import app.network.response.DataResponse
import net.ellazo.ApiResult

class FetchV1LinealPredictive(
    private val dataSource: SearchRemoteSource,
    private val query: String,
    private val type: String?,
    private val sourceId: String,
    private val sortOrder: String,
    private val channelId: String,
    private val page: Int,
    private val pageSize: Int
) {
    suspend operator fun invoke(): ApiResult<DataResponse> {
        val parameters = RequestParams().deviceParams(dataSource.context)
        val opt1 = true;
        val opt2 = true;
        val opt3 = true;
        val opt4 = true;
        val opt5 = true;

        val headers = dataSource.cache.deviceHeaders
        // Removing device_id before the call means the headers sent with this request carry no
        // device_id entry.
        headers.remove("device_id")

        return dataSource.api.searchLinealPredictive(
            parameters,
            headers,
            query,
            type,
            sourceId,
            sortOrder,
            channelId,
            opt1,
            opt2,
            opt3,
            opt4,
            opt5,
            page,
            pageSize
        )
    }
}
