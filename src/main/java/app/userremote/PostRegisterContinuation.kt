/*
 * Registers an email and password with the caller's terms value, using user headers.
 */
package app.userremote

suspend fun UserDataSource.postRegister(email: String, password: String, acceptTerms: String) =
        api.register(buildCommonParams(), session.userHeaders(), email, password, acceptTerms)
