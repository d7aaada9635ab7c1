/*
 * Requests multi-purchase button data with a multipart body, and isSvod chooses the headers, the
 * path version prefix and which query set is sent.
 */
package app.contentdetail

import app.config2.RequestParams
import app.purchase.MultiPurchaseButtonInfoRequest
import app.purchase.MultiPurchaseResponse
import net.ellazo.ApiResult
import okhttp3.MultipartBody

suspend fun ContentDetailDataSource.fetchMultiPurchaseButtonInfo(
    isSvod: Boolean,
    request: MultiPurchaseButtonInfoRequest,
    multipart: MultipartBody.Builder
): ApiResult<MultiPurchaseResponse> {
    // A null token becomes an empty string before it is put in the header.
    val userToken = request.token ?: ""
    val headers = mutableMapOf<String, String>()
    if (isSvod) headers["Authorization"] = "Bearer $userToken"
    val version = if (isSvod) "v2/" else ""
    // SVOD requests send only device params, while all others send the full set from allParams.
    val deviceParams = if (isSvod) {
        RequestParams().deviceParams(context)
    } else {
        RequestParams().allParams(context)
    }
    return api.fetchMultiPurchaseButtonInfo(
        headers,
        version,
        deviceParams,
        multipart.build()
    )
}
