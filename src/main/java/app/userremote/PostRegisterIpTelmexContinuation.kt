/*
 * Registers against a path the caller supplies. The caller's query map takes the place of the
 * common params and session headers that the other calls here build themselves.
 */
package app.userremote

import app.network.response.Response2
import net.ellazo.ApiResult

suspend fun UserDataSource.postRegisterIPTelmex(
        baseUrl: String,
        queryParams: Map<String, String>,
        email: String,
        password: String,
        acceptTerms: String,
    ): ApiResult<Response2> =
        api.registerWithBaseUrl(baseUrl, queryParams, email, password, acceptTerms)
