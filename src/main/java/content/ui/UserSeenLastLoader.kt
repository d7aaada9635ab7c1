/*
 * Looks up where the signed-in user last left off in the given content and publishes it to
 * serieLiveData; errors are only logged, so serieLiveData keeps its previous value.
 */
package content.ui

import android.util.Log
import vcard.content.model.SeenLast
import vcard.content.repository.UserRepository

suspend fun ContentViewModel.getUserSeenLast(contentId: String) {
    // Requires a signed-in user; a null currentUser throws here.
    val user = userSession.currentUser!!
    val userHash = user.userHash
    val lastSeen = userSession.currentUser!!.lastTouch?.seen
    val countryCode = userSession.sdk.getFilterList(userSession.country) ?: ""
    contentUserRepository.getSeenLast(
        userHash,
        lastSeen,
        countryCode,
        contentId,
        object : UserRepository.SeenLastCallback {
            override fun onResult(seenLast: SeenLast?) {
                serieLiveData.setValue(seenLast)
            }

            override fun onError(error: String) {
                Log.d("ContentViewModel", "getUserSeenLast $error")
            }
        })
}
