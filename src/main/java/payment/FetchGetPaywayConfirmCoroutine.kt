/*
 * Suspend wrapper that sends a GET to the path of fragmentUri, passing profileQuery as request
 * headers rather than as query parameters.
 */
package payment

import android.net.Uri

internal suspend fun fetchGetPaywayConfirm(
    dataSource: PaymentDataSource,
    fragmentUri: Uri,
    paymentQuery: Map<String, String>,
    deviceQuery: Map<String, String>,
    profileQuery: Map<String, String>
) = dataSource.api.getPaywayConfirm(
    url = fragmentUri.path.toString(),
    paymentQuery = paymentQuery,
    deviceQuery = deviceQuery,
    headers = profileQuery
)
