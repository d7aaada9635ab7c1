/*
 * Suspend wrapper that POSTs a form to the path of fragmentUri, sending profileQuery as form
 * fields and the other two maps as query parameters.
 */
package payment

import android.net.Uri

internal suspend fun fetchPostPaywayConfirm(
    dataSource: PaymentDataSource,
    fragmentUri: Uri,
    paymentQuery: Map<String, String>,
    deviceQuery: Map<String, String>,
    profileQuery: Map<String, String>
) = dataSource.api.postPaywayConfirm(
    url = fragmentUri.path.toString(),
    paymentQuery = paymentQuery,
    deviceQuery = deviceQuery,
    profileFields = profileQuery
)
