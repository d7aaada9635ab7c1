/*
 * Posts a username and password to the plain login endpoint, using user headers.
 */
package app.userremote

suspend fun UserDataSource.postLogin(username: String, password: String) =
        api.login(buildCommonParams(), session.userHeaders(), username, password, "1")
