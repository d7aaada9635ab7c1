/*
 * Callable use case that asks the service whether the user is logged in. It sends params without
 * an API version, and the device header map is passed as query values.
 */
package app.remote

import app.config2.RequestParams
import app.network.response.DataResponse
import net.ellazo.ApiResult

class FetchOttIsLoggedIn (
    private val source: UserExperienceDataSource
) {
    suspend operator fun invoke(): ApiResult<DataResponse> {
        val query = RequestParams().paramsNoApiVersion()
        return source.service.getOttIsLoggedIn(
            queryParams = query,
            headersMap = source.client.getDeviceHeaders()
        )
    }
}
