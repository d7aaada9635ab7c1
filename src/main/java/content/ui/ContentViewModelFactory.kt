/*
 * Lets the ViewModel provider build ContentViewModel with the two repositories, the ContentActions
 * mapper and the session key given at construction.
 */
package content.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dpad.ContentActions
import vcard.content.repository.ContentRepository
import vcard.content.repository.UserRepository

class ContentViewModelFactory(
    private val vodRepository: ContentRepository,
    private val userSeenRepository: UserRepository,
    private val mapper: ContentActions,
    private val sessionKey: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts ContentViewModel or any supertype of it; any other requested class reaches the
        // exception below.
        if (modelClass.isAssignableFrom(ContentViewModel::class.java)) {
            return ContentViewModel(
                vodRepository,
                userSeenRepository,
                mapper, sessionKey
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
