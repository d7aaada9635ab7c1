/*
 * Fetches advertising recommendations for one group. The query is built from device parameters
 * taken from the data source's context, and the user token travels as a query parameter. Unlike
 * FetchContentRecommendations, it sends no stored parameter map.
 */
package app.contentdetail

import app.config2.RequestParams
import app.network.response.DataResponse
import net.ellazo.ApiResult

class FetchAdvertisingContentRecommendations(
    private val dataSource: ContentDetailDataSource,
    private val groupId: String,
    private val isOnlyProvider: Boolean,
    private val filterList: String?,
    private val quantity: Int?,
    private val userToken: String
) {
    suspend operator fun invoke(): ApiResult<DataResponse> {
        val queryParams = RequestParams().deviceParams(dataSource.context)
        return dataSource.api.fetchAdvertisingContentRecommendations(
            queryParams,
            groupId,
            isOnlyProvider,
            filterList,
            quantity,
            userToken
        )
    }
}
