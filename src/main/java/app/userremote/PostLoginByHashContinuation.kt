/*
 * Logs in with a user hash through the plain login path, using user headers.
 */
package app.userremote

suspend fun UserDataSource.postLoginByHash(userHash: String) =
        api.loginByHash(buildCommonParams(), session.userHeaders(), userHash, "1")
