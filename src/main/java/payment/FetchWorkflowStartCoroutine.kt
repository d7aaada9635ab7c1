/*
 * Sends the workflow-start GET to the path of fragmentUri. purchaseQuery, the device cache headers
 * and the deviceQuery argument all become query parameters, and profileQuery becomes headers.
 */
package payment

import android.net.Uri
import java.util.HashMap

internal suspend fun fetchWorkflowStart(
    dataSource: PaymentDataSource,
    fragmentUri: Uri,
    purchaseQuery: HashMap<String, String>,
    deviceQuery: Map<String, String>,
    profileQuery: Map<String, String>
) = dataSource.run {
    api.getWorkflowStart(
        linkWorkflowStart = fragmentUri.path.toString(),
        query = purchaseQuery,
        deviceQuery = cache.getHeaders(),
        purchaseQuery = deviceQuery,
        headers = profileQuery
    )
}
