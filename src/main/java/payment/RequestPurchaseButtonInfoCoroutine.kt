/*
 * Fetches purchase-button info for object type A using one of two API versions. With v2 it adds a
 * user-token header, empty when there is no playback config, and sends only device params.
 * Otherwise it sends no headers and all params.
 */
package payment

import app.config2.RequestParams
import app.config2.SessionRepository
import app.network.response.Response2
import net.ellazo.ApiResult

internal suspend fun requestPurchaseButtonInfo(
    v2: Boolean,
    dataSource: PaymentDataSource
): ApiResult<Response2> {
    val headers = LinkedHashMap<String, String>()

    if (v2) {
        headers["user-token"] = SessionRepository.getInstance()
            .getPlaybackConfig()
            ?.userToken
            .orEmpty()
    }

    return dataSource.api.getPurchaseButtonInfo(
        headers = headers,
        version = if (v2) "v2/" else "",
        query = if (v2) RequestParams().deviceParams(dataSource.context)
        else RequestParams().allParams(dataSource.context),
        objectType = "A"
    )
}
