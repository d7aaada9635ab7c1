/*
 * Callable use case that fetches the payway profile. The given authorization goes in the
 * Authorization header, and the query is built from device params of the data source's context.
 */
package app.remote

import app.config2.RequestParams
import app.network.response.Response2
import net.ellazo.ApiResult

class FetchPaywayProfile(
    private val source: UserExperienceDataSource,
    private val authorization: String
) {
    suspend operator fun invoke(): ApiResult<Response2> {
        val query = RequestParams().deviceParams(source.context)
        return source.service.getPaywayProfile(authorization, query)
    }
}
