package app.userremote

import net.ellazo.ApiResult

/**
 * Sends only context-based device params with the token, no shared params.
 */
internal suspend fun UserDataSource.requestRefreshToken(token: String): ApiResult {
    val params = headerFactory.deviceParams(context)
    return api.refreshToken(params, token)
}
