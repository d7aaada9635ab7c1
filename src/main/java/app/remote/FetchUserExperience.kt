/*
 * Callable use case that fetches the user experience with the Authorization header and
 * device-derived query params; the result body stays untyped.
 */
package app.remote

import app.config2.RequestParams
import net.ellazo.ApiResult

class FetchUserExperience(
    private val source: UserExperienceDataSource,
    private val authorization: String
) {
    suspend operator fun invoke(): ApiResult<Any> {
        val query = RequestParams().deviceParams(source.context)
        return source.service.getUserExperience(authorization, query)
    }
}
