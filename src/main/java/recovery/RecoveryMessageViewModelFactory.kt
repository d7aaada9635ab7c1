/*
 * Creates a RecoveryMessageViewModel for any requested class, cast unchecked to T.
 */
package recovery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class RecoveryMessageViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RecoveryMessageViewModel() as T
}
