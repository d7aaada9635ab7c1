/*
 * Callable use case that fetches superhighlight data for a user token, sent as user_token. It adds
 * params without an API version and the device header map, which is also sent as query values.
 */
package app.remote

import app.config2.RequestParams
import app.network.response.DataResponse
import net.ellazo.ApiResult

class FetchSuperhighlight (
    private val source: UserExperienceDataSource,
    private val userToken: String
) {
    suspend operator fun invoke(): ApiResult<DataResponse> {
        val query = RequestParams().paramsNoApiVersion()
        return source.service.getSuperhighlight(
            userToken = userToken,
            queryParams = query,
            headersMap = source.client.getDeviceHeaders()
        )
    }
}
