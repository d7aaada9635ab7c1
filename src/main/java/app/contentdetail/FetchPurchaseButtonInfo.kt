/*
 * Requests purchase button data, and for SVOD it adds a user-token header from the playback config
 * plus a v2/ version prefix. Otherwise the headers map stays empty and the prefix is empty.
 */
package app.contentdetail

import app.config2.RequestParams
import app.config2.SessionRepository
import app.network.response.Response2
import net.ellazo.ApiResult

suspend fun ContentDetailDataSource.fetchPurchaseButtonInfo(
    isSvod: Boolean,
    body: String,
): ApiResult<Response2> {
    var headers = mutableMapOf<String, String>()
    var userToken = ""
    if (isSvod) {
        val config = SessionRepository.getInstance().getPlaybackConfig()
        // A missing config or a null token yields an empty user-token header value.
        userToken = config?.userToken ?: ""
        headers.put("user-token", userToken)
    }

    // Dynamic version logic
    val version = if (isSvod) "v2/" else ""

    // Conditional device vs all params
    val deviceParams = if (isSvod) {
        RequestParams().deviceParams(context)
    } else {
        RequestParams().allParams(context)
    }
    return api.fetchPurchaseButtonInfo(
        headers = headers,
        version = version,
        queryParams = deviceParams,
        groupId = body,
    )
}
