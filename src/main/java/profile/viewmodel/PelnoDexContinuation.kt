/*
 * Asks pinRepository for PelnoDex data and sets hasPendingDelete on UpdateProfileVM when a profile
 * owned by the session user, or with that user as parent, has an active channel, parental or
 * purchase flag. Failures are only logged.
 */
package profile.viewmodel

import app.pelnodex.PinRepository
import app.email.ErrorLogger
import app.parental.ResponsePelnoDex

internal suspend fun UpdateProfileVM.getPelnoDex() {
    pinRepository.getPelnoDexData(object : PinRepository.PelnoDexDataCallback {
        override fun onSuccess(response: ResponsePelnoDex) {
            val profiles = response.profiles
            if (profiles != null) {
                for (profile in profiles) {
                    if (profile.userId == userSession?.userId?.toInt() || profile.parentId == userSession?.userId?.toInt()) {
                        // Once the flag is true it stays true, so a later inactive profile cannot
                        // clear it.
                        if (!hasPendingDelete) {
                            // A missing flag counts as inactive.
                            hasPendingDelete = profile.channel?.active
                                ?: false || profile.parental?.active ?: false || profile.purchase?.active ?: false
                        }
                    }
                }
            }
        }

        override fun onFailure(error: String) {
            ErrorLogger.logError(error, "error", "onError: ", error, "updateProfileVM")
        }
    })
}
