/*
 * Looks up the purchased node for a product code. It sends the playback user token as the
 * Authorization header, empty when no config or token exists, and device params as the query.
 */
package payment

import app.catalog.PurchasedNode
import app.config2.RequestParams
import app.config2.SessionRepository
import net.ellazo.ApiResult

internal suspend fun requestPurchasedNodeId(
    code: String,
    dataSource: PaymentDataSource
): ApiResult<PurchasedNode> {
    val headers = LinkedHashMap<String, String>()

    headers["Authorization"] = SessionRepository.getInstance()
        .getPlaybackConfig()
        ?.userToken
        .orEmpty()

    return dataSource.api.getPurchasedNodeId(
        productId = code,
        headers = headers,
        params = RequestParams().deviceParams(dataSource.context)
    )
}
