/*
 * Sends a multi-content search with the caller's request body, a bearer authorization header built
 * from the token, and device query parameters derived from the data source's context.
 */
package app.search.remote

import app.config2.RequestParams
import net.ellazo.ApiResult
import okhttp3.RequestBody

class FetchMultiContentVersioned(
    private val dataSource: SearchRemoteSource,
    private val authToken: String,
    private val body: RequestBody
) {
    suspend operator fun invoke(): ApiResult<*> {
        val authorization = "Bearer $authToken"
        val queryParams = RequestParams().deviceParams(dataSource.context)
        return dataSource.api.multiContentSearchV1(authorization, queryParams, body)
    }
}
