/*
 * Builds PrivacyNoticeViewModel from the given context and the configuration returned by getSdk()
 * on the session repository, and throws IllegalArgumentException for any other class.
 */
package app.privacy

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.config2.SessionRepository

class PrivacyNoticeViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if(modelClass.isAssignableFrom(PrivacyNoticeViewModel::class.java)){
            val config = SessionRepository.getInstance().getSdk()
            // This unchecked cast only runs after the isAssignableFrom check has passed.
            return PrivacyNoticeViewModel(context, config) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
