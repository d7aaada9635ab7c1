/*
 * Suspending contract that registers an email and reports the outcome through a release callback.
 */
package app.network

import app.session.SessionService

interface EmailRegistrar {
    suspend fun register(email: String, callback: SessionService.ReleaseCallback)
}
