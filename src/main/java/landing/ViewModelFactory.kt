/*
 * Always builds the view model from the stored context and ignores modelClass, so the unchecked
 * cast holds only when that view model is requested.
 */
package landing

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

@Suppress("UNCHECKED_CAST")
class ViewModelFactory(
    private val context: Context
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return IpTelmexViewModel(context) as T
    }
}
