/*
 * Requests the current user's profile language preferences with a Bearer token and hands them to
 * ProfileSubPreferencesCallback for saving.
 */
package app.preload

import android.content.Context

/**
 * Operations call a profile sub preferences (language and subtitle)
 */
suspend fun PreloadUserDataManager.loadProfileSubPreferences(context: Context) {
        // Requires a current user; otherwise the non-null assertion throws.
        remoteSource.getProfileSubPreferences(
            "Bearer " + sessionRepository.currentUser!!.userToken,
            sessionRepository.currentUser!!.userHash,
            sessionRepository.currentUser!!.lastTouch?.profile,
            ProfileSubPreferencesCallback(context)
        )
    }
